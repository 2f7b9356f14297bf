/*
 * Per-user record linking a Task to the current user, with a finished flag and a finish date.
 * Instances come only from createFor, which starts them unfinished. save stamps the current user's
 * object id before delegating to the base save. finishTask hands completion to a cloud-code call
 * and then refetches the record, so the local fields reflect the server's state.
 */
package com.ixvirex.ume.baassdk.model;

import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.DroiExpose;
import com.ixvirex.sdk.core.DroiReference;
import com.ixvirex.ume.baassdk.UMeCloudCode;
import com.ixvirex.ume.baassdk.UMeUtil;

import java.util.Date;

public class UserTask extends UMeBaseObject {

    private UserTask() {
        // hide default constructor, create instances with createFor
    }

    /**
     * Returns null for a null task, otherwise a new unfinished instance referencing it.
     */
    static public UserTask createFor(Task task) {
        UserTask userTask = (task == null) ? null : new UserTask();
        if (userTask != null) {
            userTask.MetaTask = task;
            userTask.Finish = false;
        }
        return userTask;
    }

    @DroiReference
    public Task MetaTask;

    @DroiExpose
    public String UserObjectId;

    @DroiExpose
    public Boolean Finish;

    @DroiExpose
    public Date FinishedDate;

    /**
     * Unboxes Finish, so a null Finish throws NullPointerException here.
     */
    public boolean isFinish() {
        return Finish;
    }

    @Override
    public DroiError save() {
        UMeUser user = UMeUser.getCurrentUser(UMeUser.class);
        // The user is read before this check but only dereferenced once the check passes.
        DroiError droiError = UMeUtil.checkCurrentUser(true);
        if (droiError.isOk()) {
            if (MetaTask == null) {
                droiError = new DroiError(30010, "MetaTask is empty, assign it from Task.getTaskList()");
            } else {
                UserObjectId = user.getObjectId();
                droiError = super.save();
            }
        }
        return droiError;
    }

    public DroiError finishTask() {
        UMeUser user = UMeUser.getCurrentUser(UMeUser.class);
        DroiError droiError = UMeUtil.checkCurrentUser(true);
        if (droiError.isOk()) {
            // A task that is already finished is rejected locally, without calling the cloud code.
            if (Finish) {
                droiError = new DroiError(30010, "task already finished");
            } else {
                // Sends both this record's id and the linked task's id, so MetaTask must be set at
                // this point.
                droiError = UMeCloudCode.completeTask(user, getObjectId(), MetaTask.getObjectId());
                // after the cloud code succeeded, reload this task from the server
                if (droiError.isOk()) {
                    droiError = fetch();
                    if (!droiError.isOk()) {
                    }
                }
            }
        }
        return droiError;
    }


}
