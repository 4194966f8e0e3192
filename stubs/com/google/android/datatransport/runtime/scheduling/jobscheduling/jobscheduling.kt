// Stand-in for a transport library's job service (outside code).
package com.google.android.datatransport.runtime.scheduling.jobscheduling

import android.app.job.JobParameters
import android.app.job.JobService

class JobInfoSchedulerService : JobService() {
    /**
     * Does no work and returns false, so the job ends at once; the library's service starts an
     * upload and returns true, keeping the job running until the upload finishes.
     */
    override fun onStartJob(params: JobParameters?) = false

    override fun onStopJob(params: JobParameters?) = false
}
