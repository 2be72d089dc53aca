package app.client.core.data.model;

/**
 * The login values the connect chain hands to the Controller (commands 81 to 84): the device key
 * (82), the login name (83) and the update link of the version check (84).
 */
public class UserInfo {
	private String deptName = "";
	private String deviceKey = "";
	private String loginName = "";
	private String updateUrl = "";

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getDeviceKey() {
		return deviceKey;
	}

	public void setDeviceKey(String deviceKey) {
		this.deviceKey = deviceKey;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}
}
