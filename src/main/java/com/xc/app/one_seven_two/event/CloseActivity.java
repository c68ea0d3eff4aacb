/*
 * Has no state; MyWebViewClient posts one when a URL matches its closing branch.
 */
package com.xc.app.one_seven_two.event;

public class CloseActivity {
}
