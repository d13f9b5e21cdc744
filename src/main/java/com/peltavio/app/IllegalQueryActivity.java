/*
 * Keeps the bound cars and drivers on screen in step with the local database, one fragment each.
 * onCreate wires the two add buttons and registers this activity as each fragment's delete
 * listener before committing the fragments. onResume then reloads both lists through refresh, so
 * rows stored by the bind screens appear on return. A delete tap opens a confirmation dialog whose
 * positive button removes the row through DBHelper and calls refresh again.
 */
package com.peltavio.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.peltavio.app.database.DBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 违章查询: the bound cars and drivers, read again from DBHelper whenever the screen comes back to
 * the front. Tapping a plate or licence number deletes it after a confirmation.
 */
public class IllegalQueryActivity extends FragmentActivity implements View.OnClickListener,
		CarBindFragment.OnDeleteCarClickListener, DriverBindFragment.OnDeleteDriverClickListener {

	private CarBindFragment carFragment;
	private DriverBindFragment driverFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_illegalquery);
		((TextView) findViewById(R.id.tv_title)).setText("违章查询");
		findViewById(R.id.bt_addcar).setOnClickListener(this);
		findViewById(R.id.bt_adddriver).setOnClickListener(this);
		// The delete listeners are set before the fragments are committed, so a tap on a drawn row
		// can already reach confirmDelete.
		carFragment = new CarBindFragment();
		carFragment.setonDeleteCarClickListener(this);
		driverFragment = new DriverBindFragment();
		driverFragment.setOnDeleteDriverClickListener(this);
		getSupportFragmentManager().beginTransaction().add(R.id.fl_car, carFragment)
				.add(R.id.fl_driver, driverFragment).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than only in onCreate also picks up rows stored by BindCarActivity
		// or BindDriverActivity while this screen was paused.
		refresh();
	}

	private void refresh() {
		// A fresh helper per reload; read closes each cursor itself, so the helper is closed only
		// after both lists are built.
		DBHelper helper = new DBHelper(this);
		// Each column name becomes a map key in every row, beside "id", so the names must match
		// the car table's columns.
		carFragment.setCarlist(read(helper.query(), "hphm", "hpzl", "wcl", "ycl", "fkje", "kf"));
		driverFragment.setDriverlist(read(helper.queryIllegalDriver(), "jszh", "dabh", "wjk", "yjk", "fkje", "kf"));
		helper.close();
	}

	/** Every row as a map of the given columns, with its _id under "id". */
	private List<Map<String, Object>> read(Cursor c, String... columns) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// The cursor starts before its first row, so an empty table gives an empty list.
		while (c.moveToNext()) {
			Map<String, Object> row = new HashMap<String, Object>();
			// _id is stored as an Integer, while every named column is read as a String, so
			// numeric columns such as fkje arrive as text.
			row.put("id", c.getInt(c.getColumnIndex("_id")));
			for (String column : columns) {
				row.put(column, c.getString(c.getColumnIndex(column)));
			}
			list.add(row);
		}
		c.close();
		return list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_addcar:
			startActivity(new Intent(this, BindCarActivity.class));
			break;
		case R.id.bt_adddriver:
			startActivity(new Intent(this, BindDriverActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onDeleteCarClick(int id) {
		// Both delete paths share confirmDelete and differ only in the message and the isCar flag.
		confirmDelete("确定删除该车辆吗？", id, true);
	}

	@Override
	public void onDeleteClick(int id) {
		confirmDelete("确定删除该驾驶人吗？", id, false);
	}

	/**
	 * Nothing is deleted until the positive button is pressed; the negative button has no listener
	 * and only dismisses the dialog.
	 */
	private void confirmDelete(String message, final int id, final boolean isCar) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage(message)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DBHelper helper = new DBHelper(IllegalQueryActivity.this);
						if (isCar) {
							helper.del(id);
						} else {
							helper.delIllegalDriver(id);
						}
						helper.close();
						// Reloading after the delete makes the row vanish from its fragment at
						// once; QueryTest.deletingAsksFirst checks the count.
						refresh();
					}
				}).setNegativeButton("取消", null).show();
	}
}
