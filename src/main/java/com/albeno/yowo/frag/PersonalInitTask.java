package com.albeno.yowo.frag;

class PersonalInitTask implements Runnable{
    
    final PersonalFragment fragment;
    
    PersonalInitTask(PersonalFragment fragment){
        this.fragment = fragment;
    }
    
    @Override
    public void run() {
        // Needs getCurrentDraft() to be non-null. PersonalAutoLoginTask sets it after a successful login.
        fragment.userFragment.setUserId(fragment.getApp().getCurrentDraft().userId);
    }
}
