/*
 * Declares user account and binding operations. Each method takes the same leading type, zwsm and
 * zwms strings and returns an untyped Map, so callers must know its keys. Drivers and vehicles are
 * edited through separate methods that take a functionID string.
 */
package com.peltavio.app.net;

import java.util.Map;

public interface UserManagerService {

	// 注册用户
	public Map registerUser(String type, String zwsm, String zwms, String yhm,
			String mm, String zhlx);

	// 用户登录
	public Map loginUser(String type,String zwsm,String zwms,String yhm,String mm);
	
	//修改密码
	public Map updatePassWord(String type,String zwsm,String zwms,String yhm,String oldpwd,String newpwd);
	
	//查询驾驶人
	public Map getYhclBdxx(String type,String zwsm,String zwms,String yhid,String lx);
		
	//驾驶人编辑
	public  Map setYhjsrbdxx(String type,String zwsm,String zwms,String drivername,String driverid,String yhid,String sfm,String functionID);
	
	//车辆编辑
	public Map setYhclbdxx(String type,String zwsm,String zwms,String lx,String hp,String yhid,String fdjh,String functionID);
	
	//删除用户绑定信息
	public Map delYhbdxx(String type,String zwsm,String zwms,String yhid);
}
