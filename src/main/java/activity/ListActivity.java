/*
 * Teacher-side screen that lists students in three expanded groups: awaiting permission, logged
 * in, and not logged in. The groups come from MyInfo.applyStudent, onLineStudent and
 * offLineStudent. sortStudent turns each array into display labels. getParentList and getChildList
 * wrap the group titles and labels in maps keyed "list_parent_name" and "list_child_name" for
 * ListAdapter. sortStudent must run first, because getChildList reads the label arrays it fills.
 * Handler code 1 repeats that sequence with a fresh adapter when student data changes, and code 2
 * shows a stop dialog.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dorvato.andtelecontrol.R;

import dialog.MyDialog;

import info.MyFlag;
import info.MyInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import list.ListAdapter;

/**
 * 学生信息界面Activity
 *
 */
public class ListActivity extends Activity {
	/**
	 * Set in onCreate so other code can reach this instance and its handler.
	 */
	public static ListActivity listActivity = null;
	ExpandableListView exList;
	ListAdapter adapter;

	private Handler handler;

	// 教师名称
	private TextView list_tName;

	/**
	 * These initial empty lists are replaced in onCreate by the lists built from MyInfo.
	 */
	private List<Map<String, Object>> parentList = new ArrayList<Map<String, Object>>();
	private List<List<Map<String, Object>>> childList = new ArrayList<List<Map<String, Object>>>();

	/**
	 * The order matters: getChildList picks the apply, online and offline labels by index 0, 1 and
	 * 2 of this array.
	 */
	private String[] list_gName = { "待授权", "已登录", "未登录" };
	/**
	 * These three arrays are filled by sortStudent and read by getChildList. They stay null until
	 * sortStudent runs.
	 */
	private String[] list_sName_apply;
	private String[] list_sName_online;
	private String[] list_sName_offline;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		listActivity = this;

		list_tName = (TextView) findViewById(R.id.list_tname);
		list_tName.setText(MyInfo.myName + " - 教师");

		exList = (ExpandableListView) findViewById(R.id.exlist);

		sortStudent();

		parentList = getParentList();
		childList = getChildList();
		adapter = new ListAdapter(this, parentList, childList);
		// The adapter gets the two lists built above, and each child list lines up by index with
		// its group.
		exList.setAdapter(adapter);
		exList.setGroupIndicator(null);// 关闭系统的默认图标
		exList.setDivider(null); // 不要分割线
		int groupCount = adapter.getGroupCount();
		// Expands every group so all students show without a tap. A new adapter resets expansion,
		// so the handler repeats this loop.
		for (int i = 0; i < groupCount; i++) {
			exList.expandGroup(i);
		}
		exList.setCacheColorHint(Color.TRANSPARENT);

		handler = new Handler() {
			public void handleMessage(Message msg) {
				// msg.obj must be a boxed Integer; any other type fails the cast, and null fails
				// on unboxing.
				int message = (Integer) msg.obj;
				if (message == 1) { // 更新学生信息
					sortStudent();

					parentList = getParentList();
					childList = getChildList();
					// A new adapter is built over the rebuilt lists instead of changing the old
					// lists in place.
					adapter = new ListAdapter(ListActivity.this, parentList,
							childList);
					exList.setAdapter(adapter);

					int groupCount = adapter.getGroupCount();
					for (int i = 0; i < groupCount; i++) {
						exList.expandGroup(i);
					}
				} else if (message == 2) {
					MyDialog myDialog = new MyDialog();
					myDialog.stopDialog(ListActivity.this);
				}

			}
		};

	}

	public Handler getHandler() {
		return handler;
	}

	public void sortStudent() {
		// The arrays are sized from the current MyInfo arrays, so an empty group gets a
		// zero-length array and shows no children.
		list_sName_apply = new String[MyInfo.applyStudent.length];
		list_sName_online = new String[MyInfo.onLineStudent.length];
		list_sName_offline = new String[MyInfo.offLineStudent.length];

		for (int i = 0; i < MyInfo.applyStudent.length; i++) {
			String u_id = MyInfo.applyStudent[i].getUid();
			// Keeps the last three characters of the uid as the seat. For example, uid "20120105"
			// gives "105" and the label "name - 105". A uid shorter than three characters makes
			// substring throw.
			String str_Seat = u_id.substring(u_id.length() - 3);
			list_sName_apply[i] = (MyInfo.applyStudent[i].getUname() + " - " + str_Seat);
		}

		for (int i = 0; i < MyInfo.onLineStudent.length; i++) {
			String u_id = MyInfo.onLineStudent[i].getUid();
			String str_Seat = u_id.substring(u_id.length() - 3);
			list_sName_online[i] = (MyInfo.onLineStudent[i].getUname() + " - " + str_Seat);
		}

		for (int i = 0; i < MyInfo.offLineStudent.length; i++) {
			String u_id = MyInfo.offLineStudent[i].getUid();
			String str_Seat = u_id.substring(u_id.length() - 3);
			list_sName_offline[i] = (MyInfo.offLineStudent[i].getUname() + " - " + str_Seat);
		}
	}

	public List<Map<String, Object>> getParentList() {
		List<Map<String, Object>> parentList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < list_gName.length; i++) {
			//添加分组
			Map<String, Object> curGroupMap = new HashMap<String, Object>();
			// The map is added before it is filled. That is fine because the list holds the same
			// map object.
			parentList.add(curGroupMap);
			curGroupMap.put("list_parent_name", list_gName[i]);
		}
		return parentList;
	}

	public List<List<Map<String, Object>>> getChildList() {
		List<List<Map<String, Object>>> childList = new ArrayList<List<Map<String, Object>>>();
		// Only indexes 0 to 2 have a branch, so any extra group name would get no child list.
		for (int i = 0; i < list_gName.length; i++) {
			if (i == 0) {
				List<Map<String, Object>> apply = new ArrayList<Map<String, Object>>();
				for (int j = 0; j < list_sName_apply.length; j++) {
					//添加孩子
					Map<String, Object> curChildMap = new HashMap<String, Object>();
					apply.add(curChildMap);
					curChildMap.put("list_child_name", list_sName_apply[j]);
				}
				childList.add(apply);
			} else if (i == 1) {
				List<Map<String, Object>> online = new ArrayList<Map<String, Object>>();
				for (int j = 0; j < list_sName_online.length; j++) {
					//添加孩子
					Map<String, Object> curChildMap = new HashMap<String, Object>();
					online.add(curChildMap);
					curChildMap.put("list_child_name", list_sName_online[j]);
				}
				childList.add(online);
			} else if (i == 2) {
				List<Map<String, Object>> offline = new ArrayList<Map<String, Object>>();
				for (int j = 0; j < list_sName_offline.length; j++) {
					//添加孩子
					Map<String, Object> curChildMap = new HashMap<String, Object>();
					offline.add(curChildMap);
					curChildMap.put("list_child_name", list_sName_offline[j]);
				}
				childList.add(offline);
			}

		}
		return childList;
	}

	// 重写返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While MyFlag.isPermitOther is set, back shows the interrupt dialog instead of
			// leaving. Otherwise it returns to the teacher screen with pageNow 1.
			if (MyFlag.isPermitOther) {
				MyDialog myDialog = new MyDialog();
				myDialog.interruptDialog();
			} else {
				MyFlag.pageNow = 1;
				jumpActivity(TeacherActivity.class);
			}
		}
		return false;
	}

	/**
	 * finish() removes this screen, so back on the teacher screen does not return here.
	 */
	public void jumpActivity(Class c) {
		Intent intent = new Intent(getApplicationContext(), c);
		startActivity(intent);
		finish();
	}

}
