// Stand-in for the Baidu Frontia SDK's application base class (vendor jar, not on Maven Central).
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
