/*
 * Runs RequestTasks with at most 10 executing at once and holds the rest in a FIFO wait queue.
 * Each start method builds one task type, sets its args, passes it to enqueue and returns the
 * task's hashCode. cancel and cancelAll remove tasks matched by identity or by callback, then
 * refill the run queue from the wait queue; findTask and isIdle only search both queues. Nothing
 * here is synchronized, and both queues are plain LinkedLists.
 */
package com.mirevo.date.task;

import com.mirevo.date.callback.MapListener;
import com.mirevo.date.util.BitmapCallback;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public final class TaskManager {

	/**
	 * Tasks waiting for a slot, in arrival order; a task here has not been executed yet.
	 */
	private Queue waitQueue = new LinkedList();
	/**
	 * Tasks that have been started; in this class entries leave only through cancel and cancelAll.
	 */
	private Queue runQueue = new LinkedList();
	private static TaskManager instance = null;

	// maximum number of tasks running at the same time
	private final int maxRunning = 10;

	public static TaskManager getInstance() {
		if (null == instance) {
			instance = new TaskManager();
		}
		return instance;
	}

	public final void enqueue(RequestTask task) {
		// A slot is free while fewer than 10 tasks are in runQueue; the task is then started at
		// once with the args stored by setArgs.
		if (runQueue.size() < maxRunning) {
			runQueue.offer(task);
			task.execute(task.getArgs());
		} else {
			waitQueue.offer(task);
		}
	}

	public final void cancelAll(MapListener callback) {
		for (Iterator iterator = runQueue.iterator(); iterator.hasNext();) {
			RequestTask task = (RequestTask) iterator.next();
			// Callbacks are compared by reference, so an equal but distinct listener does not
			// match.
			if (task.getCallback() == callback) {
				// Running tasks are cancelled with interruption; waiting ones were never started
				// and are simply dropped.
				task.cancel(true);
				iterator.remove();
			}
		}
		for (Iterator iterator = waitQueue.iterator(); iterator.hasNext();) {
			RequestTask task = (RequestTask) iterator.next();
			if (task.getCallback() == callback) {
				iterator.remove();
			}
		}
		// Refills freed slots in order: with 10 running and 3 waiting, cancelling 2 running tasks
		// promotes the first 2 waiting ones, and each enqueue here starts its task because a slot
		// is known to be free.
		while (runQueue.size() < maxRunning) {
			if (waitQueue.size() != 0) {
				RequestTask task = (RequestTask) waitQueue.poll();
				if (task != null) {
					enqueue(task);
				}
			} else {
				break;
			}
		}
	}

	public final ImageLoadTask findTask(MapListener callback, String url) {
		ImageLoadTask task = null;
		boolean found = false;
		for (Iterator iterator = runQueue.iterator(); iterator.hasNext();) {
			RequestTask rt = (RequestTask) iterator.next();
			if (callback == rt.getCallback() && rt instanceof ImageLoadTask
					&& url.equals(((ImageLoadTask) rt).getUrl())) {
				task = (ImageLoadTask) rt;
				found = true;
				break;
			}
		}
		// Running tasks are searched first, so a running match wins over a waiting one; null means
		// no match in either queue.
		if (!found) {
			for (Iterator iterator = waitQueue.iterator(); iterator.hasNext();) {
				RequestTask rt = (RequestTask) iterator.next();
				if (callback == rt.getCallback() && rt instanceof ImageLoadTask
						&& url.equals(((ImageLoadTask) rt).getUrl())) {
					task = (ImageLoadTask) rt;
					break;
				}
			}
		}
		return task;
	}

	public final boolean cancel(RequestTask task) {
		boolean found = false;
		for (Iterator iterator = runQueue.iterator(); iterator.hasNext();) {
			RequestTask rt = (RequestTask) iterator.next();
			if (task == rt) {
				try {
					// Exceptions from cancel are swallowed so the task is still removed from the
					// queue.
					if (!task.isCancelled()) {
						task.cancel(true);
					}
				} catch (Exception e) {
				}
				// Removing through the queue during iteration works here only because the loop
				// breaks straight after.
				runQueue.remove(rt);
				found = true;
				break;
			}
		}

		if (!found) {
			for (Iterator iterator = waitQueue.iterator(); iterator.hasNext();) {
				RequestTask rt = (RequestTask) iterator.next();
				if (task == rt) {
					waitQueue.remove(rt);
					found = true;
					break;
				}
			}
		}
		// The refill runs even when the task was not found in either queue.
		while (runQueue.size() < maxRunning) {
			if (waitQueue.size() != 0) {
				RequestTask t = (RequestTask) waitQueue.poll();
				if (t != null) {
					enqueue(t);
				}
			} else {
				break;
			}
		}
		return found;
	}

	public final boolean isIdle(MapListener callback) {
		for (Iterator iterator = runQueue.iterator(); iterator.hasNext();) {
			RequestTask task = (RequestTask) iterator.next();
			// Returns true only if no running or waiting task has this exact callback.
			if (callback == task.getCallback()) {
				return false;
			}
		}
		for (Iterator iterator = waitQueue.iterator(); iterator.hasNext();) {
			RequestTask task = (RequestTask) iterator.next();
			if (callback == task.getCallback()) {
				return false;
			}
		}
		return true;
	}

	public final int startProfileLoad(MapListener callback,
			SearchCondition condition) {
		RequestTask task = new NearbyUserTask(callback);
		task.setArgs(callback, condition);
		enqueue(task);
		// The returned hashCode is only a number for the caller; nothing in this class looks tasks
		// up by it.
		return task.hashCode();
	}

	public final int startNameLoad(MapListener callback, String uin) {
		RequestTask task = new FirstSightTask(callback);
		task.setArgs(callback, uin);
		enqueue(task);
		return task.hashCode();
	}

	public final int startHobby(MapListener callback, String name,
			String fileName) {
		RequestTask task = new PhotoUploadTask(callback);
		task.setArgs(callback, name, fileName);
		enqueue(task);
		return task.hashCode();
	}

	public final int startFriendList(MapListener callback) {
		RequestTask task = new FirstSightLoveNumTask(callback);
		task.setArgs(callback);
		enqueue(task);
		return task.hashCode();
	}

	public final int startPairRequest(MapListener callback, String first,
			String second) {
		RequestTask task = new WhoFirstSightToMeTask(callback);
		task.setArgs(callback, first, second);
		enqueue(task);
		return task.hashCode();
	}

	public final int startCheck(MapListener callback, String uin) {
		RequestTask task = new UserPhotoCountTask(callback);
		task.setArgs(callback, uin);
		enqueue(task);
		return task.hashCode();
	}

	public final int startRecommend(MapListener callback, String uin,
			String fileName) {
		RequestTask task = new UserHeadPhotoUploadTask(callback);
		task.setArgs(callback, uin, fileName);
		enqueue(task);
		return task.hashCode();
	}

	public final int startCount(MapListener callback) {
		RequestTask task = new FirstSightLoveClearTask(callback);
		task.setArgs(callback);
		enqueue(task);
		return task.hashCode();
	}

	public final int startAlbumLoad(MapListener callback, String uin) {
		RequestTask task = new UserPhotoListTask(callback);
		task.setArgs(callback, uin);
		enqueue(task);
		return task.hashCode();
	}

	public final int startFilter(MapListener callback, String uin, String iconUrl) {
		RequestTask task = new HeadImageTask(callback);
		// Unlike most start methods, the callback is not in the args; HeadImageTask reads its
		// params as (uin, url) and gets its callback from the constructor.
		task.setArgs(uin, iconUrl);
		enqueue(task);
		return task.hashCode();
	}

	public final int startConfig(MapListener callback) {
		RequestTask task = new UserPhotoListTask(callback);
		task.setArgs(callback);
		enqueue(task);
		return task.hashCode();
	}

	public final int startAlbum(MapListener callback, String uin) {
		RequestTask task = new UserPhotoDeleteTask(callback);
		task.setArgs(callback, uin);
		enqueue(task);
		return task.hashCode();
	}

	public final int startDefault(MapListener callback, String age,
			String photo) {
		RequestTask task = new BaseInfoShowTask(callback);
		task.setArgs(callback, age, photo);
		enqueue(task);
		return task.hashCode();
	}

	public final int startLocation(MapListener callback, String uin) {
		RequestTask task = new ProfileInfoTask(callback);
		task.setArgs(callback, uin);
		enqueue(task);
		return task.hashCode();
	}

	public final int startNote(MapListener callback, String fuin) {
		RequestTask task = new FetchVerifyCodeTask(callback);
		task.setArgs(fuin);
		enqueue(task);
		return task.hashCode();
	}

	public final int startFace(MapListener callback, String uin) {
		RequestTask task = new SendFirstLovedTask(callback);
		task.setArgs(callback, uin);
		enqueue(task);
		return task.hashCode();
	}

	public final int startStatus(MapListener callback, String uin) {
		RequestTask task = new FirstSightErrorTask(callback);
		task.setArgs(callback, uin);
		enqueue(task);
		return task.hashCode();
	}

	public final int startProfileCallback(MapListener callback,
			BasicInfoBean bean) {
		RequestTask task = new BaseInfoModifyTask(callback);
		task.setArgs(callback, bean);
		enqueue(task);
		return task.hashCode();
	}

	public final int startUserExtra(final MapListener mapListener,
			final UserExtra userExtra) {
		RequestTask task = new InSameCityUserTask(mapListener);
		task.setArgs(mapListener, userExtra);
		enqueue(task);
		return task.hashCode();
	}

	@SuppressWarnings("rawtypes")
	public final int startProfileInfo(final MapListener mapListener,
			final com.mirevo.date.task.ProfileInfo profileInfo) {
		RequestTask task = new SelfdomInfoModifyTask(mapListener);
		task.setArgs(mapListener, profileInfo);
		enqueue(task);
		return task.hashCode();
	}

	@SuppressWarnings("rawtypes")
	public final int startHeadImage(final MapListener mapListener,
			final BitmapCallback bitmapCallback, final String s) {
		RequestTask task = new ImageLoadTask(mapListener);
		// ImageLoadTask reads its params as (bitmapCallback, url); the MapListener goes only to
		// the constructor.
		task.setArgs(bitmapCallback, s);
		enqueue(task);
		return task.hashCode();
	}
}
