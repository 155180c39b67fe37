package app.jobs;

import android.app.job.JobInfo;

/**
  Sets trace tags on jobs scheduled via JobScheduler.
  */
public abstract class JobTraceTags {

  /**
   * Sets the trace tag of the job being built.
   *
   * @see JobInfo.Builder#setTraceTag(String)
   */
  public static void applyTraceTag(JobInfo.Builder builder, String traceTag) {
    // Delegates straight to the builder; the tag takes effect only once the built job is
    // scheduled.
    builder.setTraceTag(traceTag);
  }
}
