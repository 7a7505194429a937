/*
 * Stand-in for the Qihoo 360 game SDK's (com.qihoo.gamecenter.sdk) screen host; the code only names it
 * as the target of its requests.
 */
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
