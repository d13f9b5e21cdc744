/*
 * Global mutable maps pairing plate with car type and name with ID number.
 */
package com.peltavio.app.widget;

import java.util.HashMap;
import java.util.Map;

public class Constants {
	//车辆编辑对应车牌号和车辆类型
	public static Map<String, String> carMap = new HashMap<String, String>();
	//驾驶人编辑对应姓名和身份证号码
	public static Map<String, String> driverMap = new HashMap<String, String>();
	
}
