/*
 * Holds app-wide static flags that other classes read and set directly; pageNow starts at 0 and
 * isDrag starts true.
 */
package info;

public class MyFlag {

	public static int pageNow = 0;

	public static boolean isDrag = true;
	public static boolean isPermitOther = false;
	public static String permitUserID = "";
	public static boolean isSendVote = false;
	
	public static boolean isApply = false;
	public static boolean isNoteApply = false;
	
}
