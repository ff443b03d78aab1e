/*
 * Adapter for a list of score rows. When the constructor finds an active network, it shows a
 * progress dialog and starts a StatsFetcher for the user, app and mode; with no network the list
 * holds only a "no connection" row. addRecords turns each record element of a downloaded document
 * into a ScoreItem. getView draws each item as a new ScoreItemView.
 */
package com.obbevel.common.scores;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obbevel.common.StringIds;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class ScoreListAdapter extends BaseAdapter
{
  final ScoreHost owner;
  /**
   * A raw list that holds only ScoreItem objects; getView casts each entry back.
   */
  ArrayList items = new ArrayList();
  Context context;

  public ScoreListAdapter(ScoreHost owner, Context context, String appId, String mode, String userId)
  {
    this.owner = owner;
    this.context = context;
    StatsRequest r = new StatsRequest(userId, appId, mode);
    ConnectivityManager connectivitymanager = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
    // getActiveNetworkInfo returns null when no network is active, so that case counts as offline.
    boolean networkAvailable = (networkinfo != null) && (networkinfo.isConnectedOrConnecting());
    if (networkAvailable) {
      // An indeterminate progress dialog; it is handed to the ResultCallback together with this
      // adapter.
      ProgressDialog dialog = ProgressDialog.show(context, "", context.getResources().getString(StringIds.loading), true);

      new StatsFetcher(new ResultCallback(this, dialog), r).start();
    }
    else {
      // Offline, the list holds a single message row, so getCount returns 1.
      addEmptyItem();
    }
  }

  final void addEmptyItem() {
    // Uses the four-argument ScoreItem constructor, with position and value left empty and the
    // message in the user name slot.
    ScoreItem si = new ScoreItem(this.owner, "", this.context.getResources().getString(StringIds.noConnection), "");
    this.items.add(si);
  }

  // Fills the list from the downloaded records document.
  static void addRecords(ScoreListAdapter adapter, Document document)
  {
    // Each <record> needs a <position> and a <recordvalue> child, and a <username>, where there is
    // one, a "selected" attribute. Without these the parse throws NullPointerException. Username
    // and description may be missing and then become "".
    NodeList records = document.getElementsByTagName("record");
    for (int i = 0; i < records.getLength(); i++) {
      Node node = records.item(i);
      // Only Element nodes are parsed; any other node in the list is skipped.
      if (node instanceof Element) {
        Node positionNode = ((Element)node).getElementsByTagName("position").item(0);
        String position = positionNode.getFirstChild() != null ? positionNode.getFirstChild().getNodeValue() : "";
        Node userNode = ((Element)node).getElementsByTagName("username").item(0);
        String userName = (userNode != null) && (userNode.getFirstChild() != null) ? userNode.getFirstChild().getNodeValue() : "";
        // A record with no username is never marked selected.
        boolean selected = (userNode != null) && Boolean.parseBoolean(userNode.getAttributes().getNamedItem("selected").getNodeValue());
        Node valueNode = ((Element)node).getElementsByTagName("recordvalue").item(0);
        String recordValue = valueNode.getFirstChild() != null ? valueNode.getFirstChild().getNodeValue() : "";
        Node descriptionNode = ((Element)node).getElementsByTagName("description").item(0);
        String description = (descriptionNode != null) && (descriptionNode.getFirstChild() != null) ? descriptionNode.getFirstChild().getNodeValue() : "";
        // Only the user name is trimmed; position, value and description are kept exactly as the
        // document gives them.
        ScoreItem si = new ScoreItem(adapter.owner, position, userName.trim(), recordValue, description, selected);
        adapter.items.add(si);
      }
    }
    // If the document had no record elements, one "no records" row is added instead, so the list
    // is never left empty.
    if (adapter.items.size() == 0) {
      ScoreItem si = new ScoreItem(adapter.owner, "", adapter.context.getResources().getString(StringIds.noRecords), "");
      adapter.items.add(si);
    }
  }

  public final int getCount()
  {
    return this.items.size();
  }

  public final Object getItem(int position)
  {
    // Returns the position itself as an Integer, not the ScoreItem at that position.
    return Integer.valueOf(position);
  }

  public final long getItemId(int position)
  {
    return position;
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    // A new view is built on each call and convertView is not reused; the arguments run user name,
    // value, position, which is not the order of the ScoreItem constructor.
    return new ScoreItemView(this.owner, this.context, ((ScoreItem)this.items.get(position)).userName, ((ScoreItem)this.items.get(position)).recordValue, ((ScoreItem)this.items.get(position)).position, ((ScoreItem)this.items.get(position)).isSelected(), ((ScoreItem)this.items.get(position)).description);
  }
}
