/*
 * Holds one row's data string along with kind and mETag strings. Equality and hashing use the data
 * alone, so two rows with equal data but a different kind or tag count as equal.
 */
package com.lordalix.hlife.utils;

public class svJSONRowData {
	private String mData = "";
	private String mKind = "";
	private String mETag = "";

	svJSONRowData(String data, String kind, String etag){
		mData= data;
		mKind=kind;
		mETag = etag;
	}
	public String getData() {
		return mData;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// When data is null the hash is 31, which matches equals treating two null data values as
		// equal.
		result = prime * result + ((mData == null) ? 0 : mData.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		svJSONRowData other = (svJSONRowData) obj;
		if (mData == null) {
			if (other.mData != null)
				return false;
		} else if (!mData.equals(other.mData))
			return false;
		return true;
	}
	@Override
	public String toString() {
		return "RowData [data=" + mData + ", kind=" + mKind + "]";
	}
}
