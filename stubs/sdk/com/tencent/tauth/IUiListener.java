// Stand-in for the QQ SDK's com.tencent.tauth.IUiListener (no registry serves that package).
package com.tencent.tauth;

/** The outcome of a QQ request. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
