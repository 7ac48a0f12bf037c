/*
 * Adapts a list of group records for an ExpandableListView, where each group header shows the
 * group title with an online/total count. Each group has a single child row holding a nested
 * ListView of all that group's members. Tapping a member opens a chat and records the touch
 * position in the shared Setting fields. Long-pressing a member shows a MenuPanel for deleting,
 * renaming or moving the friend to another group. Deleting and renaming wait for the network
 * callback before updating the Launcher, while a move updates the local lists at once. The group
 * list is supplied through UpdateTreeNode and read by every getter.
 */
package com.velneno;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.util.XmlDom;
import com.velneno.control.MenuPanel;
import com.velneno.control.QQNetworkAccess;
import com.velneno.launcher.Launcher;
import com.velneno.control.CommonDialog;
import com.velneno.control.EventPool;

import java.util.ArrayList;
import java.util.List;

public class ExpandableListViewAdapter extends BaseExpandableListAdapter{

    private Context context;

    private LayoutInflater layoutInflater;
    /**
     * Backing data: index i is group position i, and every getter indexes into it directly, so
     * positions must stay in range of its current size.
     */
    private List<TreeNode> treeNodes = new ArrayList<TreeNode>();
    public static final int PaddingLeft = 36;
    public ExpandableListViewAdapter(Context view, int myPaddingLeft)
    {
        context = view;
		layoutInflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    List<TreeNode> GetTreeNode()
    {
    	return treeNodes;
    }
    
    public void UpdateTreeNode(List<TreeNode> nodes)
    {
    	// Null is replaced by an empty list so that getGroupCount and clear still have a list to
    	// work on.
    	treeNodes = nodes;
    	if(treeNodes == null)
    		treeNodes = new ArrayList<TreeNode>();
    }
    
    void RemoveAll()
    {
    	treeNodes.clear();
    }

    /**
     * Wrapper holding one group; its member list is what the single child row displays.
     */
    public static class TreeNode{
    	public QQGroupListInfo parent;
    }
    
    @Override
    public Object getChild(int groupPosition, int childPosition){
        // Returns the group's whole member list rather than one member, because each group has
        // exactly one child that renders all members.
        return treeNodes.get(groupPosition).parent.getUserInfos();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition){
        // Since getChildrenCount is 1, this is always 0 in practice.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition){
        return 1;
    }

    /**
     * Shared holder for both row kinds: child rows fill only toolbarList, group rows fill only the
     * text and image fields.
     */
    private class GroupHolder{
    	private ListView toolbarList;
    	private TextView mItemCateTextView;
    	private ImageView mItemCateImage;
    }
    
    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild,
            View convertView, ViewGroup parent){
    	GroupHolder groupHolder;
    	
    	if(convertView == null){
    		groupHolder = new GroupHolder();
    		convertView = layoutInflater.inflate(R.layout.qq_listview, null);
    		groupHolder.toolbarList=(ListView) convertView.findViewById(R.id.GridView_toolbar);
    		convertView.setTag(groupHolder);
    		
    	}else{
    		groupHolder = (GroupHolder) convertView.getTag();
    	}
        // The child row always receives the whole member list, cast back from getChild's Object
        // return.
        final List<QQBaseInfo> items = (List<QQBaseInfo>)getChild(groupPosition, childPosition);
     	
    	// A fresh QQListAdapter is built on every bind, so a recycled row always shows the current
    	// group's members.
    	groupHolder.toolbarList.setAdapter(getMenuAdapter(items));

	
    	// Listeners are reattached on every bind because they capture this group's items list; a
    	// recycled view would otherwise act on another group's members.
    	groupHolder.toolbarList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only QQUserInfo entries open a chat; other QQBaseInfo kinds ignore a tap.
				if(items.get(position) instanceof QQUserInfo){
					Launcher.getInstance(context).ShowQQChatWnd(Setting.LoginUser, items.get(position));
				}
			}
		});
		
		groupHolder.toolbarList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				ShowItemMenu(items, position);
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});

		groupHolder.toolbarList.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					
					if ( event.getAction() == MotionEvent.ACTION_DOWN )  
					{  
						// Stores raw screen coordinates of the touch in the shared Setting fields.
						// Returning false lets the ListView still process the event as a click or
						// long press.
						Setting.MouseX = (int)event.getRawX();  
						Setting.MouseY = (int)event.getRawY();  
					}
				}
				return false;
			}
		});
        
        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent){
    	
    	GroupHolder groupHolder ;
    	
    	if(convertView == null){
    		groupHolder = new GroupHolder();
    		
    		convertView = layoutInflater.inflate(R.layout.qq_group_categroy, null);
        	groupHolder.mItemCateTextView=(TextView) convertView.findViewById(R.id.item_text);
        	groupHolder.mItemCateImage = (ImageView)convertView.findViewById(R.id.item_image);
        	convertView.setTag(groupHolder);
    		
    	}else{
    		groupHolder = (GroupHolder) convertView.getTag();
    	}
    	
    	// Stores the position under a separate key so it does not replace the holder tag set
    	// above.
    	convertView.setTag(R.id.item_image, groupPosition);
    	
    	// With a null title the text is empty, since the whole concatenation sits in the else
    	// branch. Otherwise, for example, "Friends" with 2 of 5 online gives "Friends(2/5)".
    	groupHolder.mItemCateTextView.setText(getGroup(groupPosition).getTitle() == null ? 
    			"" : getGroup(groupPosition).getTitle() + "("+getOnLineCount(groupPosition)+"/"+
    	treeNodes.get(groupPosition).parent.getUserInfos().size() + ")");
    	
    	// The arrow drawable switches between collapsed and expanded states.
    	if(!isExpanded)
    	{
             groupHolder.mItemCateImage.setBackgroundResource(R.drawable.qqmainright);
    	}
     	else
     	{
             groupHolder.mItemCateImage.setBackgroundResource(R.drawable.qqmaindown);
     	}
    	// Forces full width and a fixed height taken from a dimension resource.
    	AbsListView.LayoutParams ll = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT ,
    			context.getResources().getDimensionPixelSize(R.dimen.listview_item_emoji_size));
    	convertView.setLayoutParams(ll);
       
        return convertView;
    }

    /**
     * Counts users whose status is 0, plus every entry that is not a QQUserInfo. For example,
     * [user status 0, user status 1, plain info] gives 2.
     */
    private int getOnLineCount(int groupPosition)
    {
    	int count = 0;
    	final List<? extends QQBaseInfo> items = treeNodes.get(groupPosition).parent.getUserInfos();
    	// A null member list yields 0, although getGroupView then calls size() on that same list
    	// for the total.
    	if(items!=null)
    	{
    	for(int i=0;i<items.size();i++)
    	{
    		QQBaseInfo info = items.get(i);
    		if(info instanceof QQUserInfo)
	        {
    			if(((QQUserInfo)info).getStatus() == 0)
    				count++;
	        }else
	        {
	        	count++;
	        }
    	}
    	}
    	return count;
    }
    
    @Override  
    public long getGroupId(int groupPosition)  
    {  
        return groupPosition;
    }

    @Override  
    public QQGroupListInfo getGroup(int groupPosition)  
    {   
    	return treeNodes.get(groupPosition).parent;
    }

    @Override  
    public int getGroupCount()  
    {  
    	return treeNodes.size();
    }
    
    @Override  
    public boolean isChildSelectable(int groupPosition, int childPosition)  
    {  
        return true;  
    }

    @Override  
    public boolean hasStableIds()  
    {  
        // Ids are plain positions, so they only identify the same item while the list order is
        // unchanged.
        return true;  
    }  
    
    private QQListAdapter getMenuAdapter(List<QQBaseInfo> items )
    {
    	QQListAdapter adapter = new QQListAdapter(context);
    	adapter.setList(items);
    	return adapter;
    }
    
	private void ShowItemMenu(List<QQBaseInfo> items, int positon){
		
		// The pressed member is captured before the menu opens; the move branch later removes it
		// by this same position.
		final QQBaseInfo info = items.get(positon);
		// menu entries are "label:key"; group entries use the group title as key
		Object[] objs = new Object[treeNodes.size()];
		for(int i =0;i<treeNodes.size(); i++)
		{
			QQGroupListInfo item = treeNodes.get(i).parent;
			objs[i]=item.getTitle() + ":" + item.getTitle();
		}
		
		 // The nested array makes the move entry a submenu whose children are the group entries.
		 // The delete and rename entries are top-level.
		 Object[] menuArr = {
		 
		 new Object[] { context.getString(R.string.qq_move_group) + ":MOVE_GROUP",
		 objs },
		 
		 context.getString(R.string.qq_delete_friend) + ":DELETE_FRIEND",
		 context.getString(R.string.qq_rename_friend) + ":RENAME_FRIEND"
		 };
		
		 try {
		 MenuPanel mp = new MenuPanel(context, menuArr);
		 
		 // The tag lets the panel be identified after it is added to the Launcher layout.
		 mp.setTag("MenuPanel_1");
		 
		 mp.setOnMenuItemClickListener(new EventPool().
					new OperateEventListener() {
						
						@Override
						public void Operate(EventPool.OperateEvent event) {
							
							if(info instanceof QQUserInfo)
							{
								
								// The event parameter is the key after the colon, for example
								// "DELETE_FRIEND" or a group title.
								String menuName = event.getPara().toString();
								
								final QQUserInfo userinfo = (QQUserInfo) info;
								
								if(menuName.equals("DELETE_FRIEND"))
								{
									// The dialog is created with auto-close off. The confirm
									// button only closes it from the network success callback, so
									// a failed request leaves it open.
									CommonDialog builder = new CommonDialog(context)
									.setIconId(R.drawable.icon_alert)
									.setTitle(context.getString(R.string.delete_friend_tip))
									.setMessage(context.getString(R.string.ISDELETEFRIEND))
									.setPositiveButton(context.getString(R.string.Confirm),
											new DialogInterface.OnClickListener() {
												public void onClick(final DialogInterface arg0, int arg1) {
														// After a successful request, the Launcher is told
														// to drop the friend by user name.
														QQNetworkAccess.friendManage(context,
											            		userinfo.getUserName() ,
											                    userinfo.getNickName(),"", "",2,false, new QQNetworkAccess.XmlCallback() {

																	@Override
																	public void params(XmlDom xml) {
																		
																    	Launcher.getInstance(context).QQDeleteFriend(userinfo.getUserName());
									    	                            arg0.cancel();
																	}
																	
																	@Override
																	public void getData(Object object) {
																	}
																});
												}
											}
									)
									.setNegativeButton(context.getString(R.string.Cancel),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int whichButton) {
													dialog.cancel();
												}
											});
									builder.SetAutoCloseMode(false);
									builder.show();
								}else if(menuName.equals("RENAME_FRIEND"))
								{
									final EditText edit = new EditText(context);
									CommonDialog builder = new CommonDialog(context)
									.setIconId(R.drawable.icon_alert)
									.setTitle(context.getString(R.string.rename_friend_tip))
									.setMessage(context.getString(R.string.InputNewShortcut))
									.setPositiveButton(context.getString(R.string.Confirm),
											new DialogInterface.OnClickListener() {
												public void onClick(final DialogInterface arg0, int arg1) {
													final String name = edit.getText().toString();
													// The typed name is sent to the server and is only
													// applied locally in the success callback.
													QQNetworkAccess.changeNickName(context, userinfo.getUserName(), name, false, new QQNetworkAccess.XmlCallback() {

														@Override
														public void params(XmlDom xml) {
															userinfo.setNickName(name);
													    	Launcher.getInstance(context).QQRenameFriend(userinfo);
								    	                    arg0.cancel();
														}
														
														@Override
														public void getData(Object object) {
														}
													});
												}
									})
							        .setNegativeButton(context.getString(R.string.Cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											dialog.cancel();
										}
									});
									
									builder.setView(edit);
									builder.SetAutoCloseMode(false);
									builder.show();
								}
								
								// This check runs for every key, including delete and rename. It
								// can only match when the key equals some group's title; the first
								// group with that title wins.
								for(int i =0;i<objs.length; i++)
								{
									QQGroupListInfo item = treeNodes.get(i).parent;
									if(menuName.equals(item.getTitle()))
									{
										// The member is removed from its current list and inserted
										// at the front of the target group's list.
										// notifyDataSetChanged then redraws the counts and rows.
										items.remove(positon);
										
										((ArrayList<QQBaseInfo>)item.getUserInfos()).add(0, info);
										
										notifyDataSetChanged();
										
										// The old group id is read from userinfo, and the new one
										// comes from the matched group; userinfo then takes it.
										QQNetworkAccess.moveGroup(context, userinfo.getUserName(), userinfo.getGroupID(), treeNodes.get(i).parent.getGroupID(),
												false, new QQNetworkAccess.XmlCallback() {
													
													@Override
													public void params(XmlDom xml1) {
														
														
													}
													
													@Override
													public void getData(Object object) {
														
													}
												});
										// Runs right after the request is issued, not in its
										// callback, so the local group id changes even if the
										// server call fails.
										userinfo.setGroupID(item.getGroupID());
										break;
									}
								}
							}
							
						} });
		 
		 // The menu is shown by adding the panel to the Launcher's layout field al.
		 Launcher.getInstance(context).al.addView(mp);
		 
		 } catch (Exception e) {
		 
		 }
		
		
	}
}
