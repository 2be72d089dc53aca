package axis.custom.header;

import axis.form.util.ObjectUtils;

/**
 * Paging header of a list request: key(1: "0" first page, "2" next page) page(4) save(80)
 * dir(1) = 86 bytes, each field left-aligned and blank-padded. For a next page, page and save
 * are the values the last reply's gridHOut carried.
 */
public class gridHIn {
	public String key  = "0";
	public String page = "0";
	public String save = "0";
	public String dir  = "2";

	public String getGridHi() {
		StringBuilder sb = new StringBuilder();
		sb.append(ObjectUtils.convertStringToNString(key, 1, true));
		sb.append(ObjectUtils.convertStringToNString(page, 4, true));
		sb.append(ObjectUtils.convertStringToNString(save, 80, true));
		sb.append(ObjectUtils.convertStringToNString(dir, 1, true));
		return sb.toString();
	}
}
