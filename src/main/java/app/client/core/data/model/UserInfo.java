package app.client.core.data.model;

/**
 * The login values the connect chain hands to the Controller (commands 81 to 84).
 */
public class UserInfo {
	private String deptName = "";
	private String userName = "";
	private String userId = "";
	private String password = "";

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
