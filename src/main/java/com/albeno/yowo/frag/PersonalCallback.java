/*
 * A Notifier that forwards onAction to the personal fragment's callback as onRefresh, and does
 * nothing while no callback is set.
 */
package com.albeno.yowo.frag;

/**
 * 通知个人中心的回调
 * @see PersonalFragment
 */
class PersonalCallback implements Notifier {
    
    final PersonalFragment fragment;
    
    PersonalCallback(PersonalFragment fragment){
        this.fragment = fragment;
    }
    
    @Override
    public void onAction() {
        if (fragment.callback != null) {
            fragment.callback.onRefresh();
        }
    }
}
