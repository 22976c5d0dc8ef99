package prod.nebula.crsm.query.core;

import java.util.Map;
import java.util.Set;

import prod.nebula.crsm.query.entity.RsmAttribute;
import prod.nebula.crsm.query.entity.RsmResource;

/**
 * Read-only queries over the resource pools and the users on them.
 */
public interface QueryManager {
	/**
	 * 获得所有资源
	 * 
	 * @return 所有资源
	 */
	Set<String> getResources();
	/**
	 * 获得所有注册资源
	 * 
	 * @return 所有注册资源
	 */
	Set<String> getRegisteredResources();
	/**
	 * 获得空闲资源
	 * 
	 * @return 空闲资源
	 */
	Set<String> getUnusedResources();
	/**
	 * 获得资源详细信息
	 * 
	 * @param vncid VncId
	 * @return 资源详细信息
	 */
	String getRsmDetailInfo(String vncid);
	/**
	 * 获得所有资源和资源属性
	 * 
	 * @return 所有资源和资源属性
	 */
	Map<String, RsmAttribute> getResourcesWithAttributes();
	/**
	 * 获取资源上的用户信息列表
	 * 
	 * @param vncid VncId
	 * @return 资源上的用户信息列表
	 */
	Map<String,RsmResource> getUserResourcesByRsm(String vncid);
	/**
	 * 获取某VDC上某用户的信息列表
	 * 
	 * @param sessionid SessionId
	 * @param spid SpId
	 * @return 某VDC上某用户的信息列表
	 */
	Map<String,RsmResource> getUserResourcesByUser(String sessionid, String spid);
	/**
	 * 获取单个资源属性
	 * 
	 * @param vncid VncId
	 * @return 单个资源属性
	 */
	RsmAttribute getResource(String vncid);
}
