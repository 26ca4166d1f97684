package com.albeno.yowo.frag.dlg;

public interface ChoiceListener{
        /**
         * Receives the index of the button chosen: 0 for the first, 1 for the second.
         */
        public void onChoice(int choice);
    }
