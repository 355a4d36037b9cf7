/*
 * Groups an id, a URL and a thumbnail as public string fields with no behavior.
 */
package com.lordalix.hlife.userdata;

public class svMediaData 
{
		public String mID; 
		public String mURL;
		public String mThumbnail;
}
