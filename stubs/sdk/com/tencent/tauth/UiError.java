// Stand-in for the QQ SDK's error object.
package com.tencent.tauth;

public class UiError {
}
