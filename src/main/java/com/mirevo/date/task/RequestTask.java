/*
 * Base for the app's HTTP tasks: a subclass builds and sends its request in buildRequest on the
 * AsyncTask worker thread, and the Map it returns reaches onPostExecute. state moves to 1, 2 and 3
 * in onPreExecute, doInBackground and onPostExecute, and finishing removes the task from
 * TaskManager. retry builds a fresh instance through the subclass's public MapListener
 * constructor, gives it the same arguments and enqueues it, at most three times.
 */
package com.mirevo.date.task;

import android.os.AsyncTask;

import com.mirevo.date.callback.MapListener;

import java.lang.reflect.Constructor;
import java.util.Map;

/**
 * 请求任务父类
 * 
 */
public abstract class RequestTask extends AsyncTask {

	/** 任务状态：1 等待，2 运行，3 结束 */
	private int state = 0;
	/** 参数 */
	private Object[] args;
	/** 当前重试次数 */
	private int retryCount = 0;
	/** 最大重试次数 */
	private int maxRetries = 3;
	/** 回调 */
	protected MapListener callback;

	/**
	 * 构造函数
	 * 
	 * @param callback
	 *            回调
	 */
	public RequestTask(MapListener callback) {
		this.callback = callback;
	}

	/**
	 * 设置参数
	 * 
	 * @param args
	 *            参数
	 */
	public final void setArgs(Object... args) {
		this.args = args;
	}

	/**
	 * 获取参数
	 * 
	 * @return 参数
	 */
	public final Object[] getArgs() {
		return this.args;
	}

	/**
	 * 获取回调
	 * 
	 */
	public final MapListener getCallback() {
		return this.callback;
	}

	/**
	 * 在后台线程中执行请求
	 * 
	 * @param args
	 *            参数
	 * @return 请求结果
	 */
	protected abstract Map buildRequest(Object... args);

	@Override
	protected Map doInBackground(Object... args) {
		this.state = 2;
		return this.buildRequest(args);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		this.state = 3;
		// Subclasses call super first, so the task leaves TaskManager before their result handling
		// runs.
		TaskManager.getInstance().cancel(this);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.state = 1;
	}

	/**
	 * 重试请求
	 */
	public final void retry() {
		this.retryCount++;

		// Example: the first three calls raise the counter to 1, 2 and 3 and each enqueues a new
		// task; a fourth call does nothing. Because the new task inherits the counter, the limit
		// covers the whole chain.
		if (this.retryCount <= this.maxRetries) {
			try {
				// getConstructor finds only public constructors, so a subclass without a public
				// (MapListener) constructor ends in the catch and nothing is enqueued.
				Class constructor = this.getClass();
				Constructor con = constructor.getConstructor(MapListener.class);
				RequestTask newTask = (RequestTask) con
						.newInstance(this.callback);
				newTask.setArgs(this.args);
				newTask.retryCount = this.retryCount;

				TaskManager.getInstance().enqueue(newTask);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
