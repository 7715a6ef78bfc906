/*
 * Service that builds a worker for each incoming type string by passing it through
 * WorkerFactory.WorkerType.create and then WorkerFactory.getWorker, together with the original
 * intent and context.
 */
package com.samsung.android.fc.vma.service;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.fc.framework.service.WorkerService;
import com.samsung.android.fc.framework.worker.BaseWorker;
import com.samsung.android.fc.vma.worker.WorkerFactory;

public class VMAWorkerService extends WorkerService {
    public VMAWorkerService() {
        super(VMAWorkerService.class.getSimpleName());
    }

    @Override
    public BaseWorker getWorker(String type, Intent intent, Context context) {
        return WorkerFactory.getWorker(WorkerFactory.WorkerType.create(type), intent, context);
    }
}
