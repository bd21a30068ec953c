package ralsano;

import bolts.Task;

/**
 * Computes a result from a task.
 * 
 * @param <TTaskResult>
 *            The type of result that the task provides.
 * @param <TContinuationResult>
 *            The type of the result that this continuation provides.
 */
public interface TaskContinuation<TTaskResult, TContinuationResult> {

	/**
	 * Receives the task and returns this continuation's result.
	 */
	TContinuationResult then(Task<TTaskResult> task);
}
