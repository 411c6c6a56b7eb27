// Stand-in for the iQiyi TV client SDK, which no registry serves. The SDK talks to the iQiyi TV
// app (a host program): here it connects when that app is installed on the box, opens its pages
// by intent to it, and keeps that app's sign-in and card state (QiyiClient).
package com.velreren.tv.client.impl;

import android.content.Context;
import android.os.Bundle;

/**
 * One command to the iQiyi TV app: its operation target, type and data type, and how it turns a
 * command bundle into a result bundle.
 */
public abstract class Command {
    private final Context context;
    private final int operationTarget;
    private final int operationType;
    private final int operationDataType;

    public Command(Context context, int operationTarget, int operationType, int operationDataType) {
        this.context = context;
        this.operationTarget = operationTarget;
        this.operationType = operationType;
        this.operationDataType = operationDataType;
    }

    public Context getContext() {
        return context;
    }

    public int getOperationTarget() {
        return operationTarget;
    }

    public int getOperationType() {
        return operationType;
    }

    public int getOperationDataType() {
        return operationDataType;
    }

    public abstract Bundle process(Bundle commandBundle);
}
