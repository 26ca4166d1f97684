/*
 * PersonalAutoLoginTask posts this to the app handler once its login attempt ends; it then reloads
 * the personal fragment's data, passing true.
 */
package com.albeno.yowo.frag;

class AutoLoginDoneTask implements Runnable{
    
    final PersonalAutoLoginTask task;
    
    AutoLoginDoneTask(PersonalAutoLoginTask task){
        this.task = task;
    }
    
    @Override
    public void run() {
        task.fragment.loadData(true);
    }
}
