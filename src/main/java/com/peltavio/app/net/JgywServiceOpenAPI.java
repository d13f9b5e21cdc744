package com.peltavio.app.net;

import java.util.Map;

// 机动车违法信息openapi接口
public interface JgywServiceOpenAPI {

	// 根据电子监察号或MD5过的车辆类型、号牌号码、发动机号、电子监察号（任意一个）返回机动车信息
	public Map findJdcxx(String type,String zwsm,String zwms,String trid[],String des[],String HPHM[],
			int pageNo, int pageSize);

	// 根据号牌号码、违法编号、违法代码、处罚状态（车管所车架号）返回机动车违法信息
	public Map findJdcwfxx(String type,String zwsm,String zwms,String trid[],String des[],String HPHM,
			String wfbh,String wfdm,String sfcf,int pageNo, int pageSize);

	// 查询驾驶人自身基本信息
	public Map findJszxx(String type,String zwsm,String zwms,String trid[],String des[],String JSZH[],
			int pageNo, int pageSize);

	//查询驾驶人自身违法信息
	public Map findJszwfxx(String type,String zwsm,String zwms,String trid[],String des[],String JSZH,
			String dabh,String sfcf,int pageNo, int pageSize);

	
}
