package com.brinovo.OneLife;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import java.util.Stack;

/**
 * Hosts the home tab's screens in one window. The stack holds the LocalActivityManager ids, with
 * the top id being the screen shown.
 */
public class HomeActivityGroup extends ActivityGroup {	
    private Stack<String> stack;
        /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
               
        if (this.stack == null) {
            this.stack = new Stack<String>();
        }

        // start the first screen
        this.push("HomeActivity", new Intent(this, HomeActivity.class));
    }   
    
    @Override
    public void finishFromChild(Activity child) {
        // A child that finishes is removed through the same stack path as Back.
        this.pop();
    }

    @Override
    public void onBackPressed() {
        this.pop();
    }

    /**
     * Back reaches the group before the screen shown, whose own Back no longer finishes it, so the
     * group takes the key and pops that screen.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            this.onBackPressed();
        }
        return true;
    }

    public Integer getStackSize() {
        return this.stack.size();
    }

    // push a new activity onto the HomeActivityGroup
    //used when new screens wants to open within HomeActivityGroup (eg course, bible activities)
    public void push(String id, Intent intent) {
        Window window = this.getLocalActivityManager().startActivity(
            id, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // Only a window that was actually obtained is recorded, keeping the stack in step with
        // what is displayed.
        if (window != null) {
            this.stack.push(id);
            this.setContentView(window.getDecorView());
        }
    }

    // remove an activity from the HomeActivityGroup
    public void pop() {
        // With one screen left the group finishes. The pop below still runs, leaving the stack
        // empty so nothing is restarted.
        if (this.stack.size() == 1) {
            this.finish();
        }

        LocalActivityManager manager = this.getLocalActivityManager();
        manager.destroyActivity(this.stack.pop(), true);

        if (this.stack.size() > 0) {
            // get the id of the top item in the stack
            String id = this.stack.peek();
            // Restarts the new top screen with its own intent to get its window back for display.
            Intent lastIntent = manager.getActivity(id).getIntent();
            Window nextWindow = manager.startActivity(id, lastIntent);
            this.setContentView(nextWindow.getDecorView());
        }
    } 
}
