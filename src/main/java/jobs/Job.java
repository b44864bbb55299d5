package jobs;

/**
 * A unit of work held by com.igexin.scheduler.TaskQueue; it declares no members.
 */
public interface Job {
}
