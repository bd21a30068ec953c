/*
 * Schedules a self-reposting check that decides whether to put a count-1 badge on the launcher
 * icon. scheduleCheck posts the first CheckTask after the larger of two waits: the time left in
 * the dismiss interval, and the time left in a 20-minute gap since the last check. Each run
 * records its start time and then always posts itself again, never sooner than 20 minutes. The
 * badge is applied when the stored cool time is more than 12 hours old, or when the sensor
 * temperature is above the protect strategy.
 */
package ralsano;

import com.galneto.ralsano.R;
import com.galneto.ralsano.RalsaNoApp;

public class CheckScheduler {

	public static void scheduleCheck() {
		long current = System.currentTimeMillis();
		long lastCheck = BadgeConfig.getLastBadgeCheck();
		long lastDismissTime= BadgeConfig.getLastBadgeDismiss();
		long interval = BadgeConfig.getIntervalTime();

		long delayWithDismiss = 0;
		// Example: dismissed at 0 with an interval of 3,600,000 ms, and now is 1,000,000, so
		// 2,600,000 ms of the dismiss interval remain.
		if(lastDismissTime + interval > current){
			delayWithDismiss = lastDismissTime + interval - current;
		}else{
			delayWithDismiss = 0;
		}

		long delayWithCheck = 0;
		if(current - lastCheck > 20*60*1000){
			delayWithCheck = 0;
		}else{
			delayWithCheck = 20*60*1000 - (current - lastCheck);
		}

		// Taking the larger wait honors both limits at once.
		long delay = delayWithDismiss > delayWithCheck ? delayWithDismiss : delayWithCheck;
		RalsaNoApp.postDelayed(new CheckTask(), delay);
	}

	static class CheckTask implements Runnable {
		private CheckTask() {}

		@Override
		public void run() {
			// Stored before any early return, so a later scheduleCheck measures its 20-minute gap
			// from this run.
			long now = System.currentTimeMillis();
			// 更新上次检查读秒时间
			BadgeConfig.setLastBadgeCheck(now);

			if (!BadgeConfig.getSwitch()) {
				scheduleNext(20*60*1000);
				return;
			}

			// An icon that is already red needs no further check, so the task only waits for the
			// next interval.
			if (BadgeConfig.getIconIsRed()) {
				scheduleNext(BadgeConfig.getIntervalTime());
				return;
			}

			// Despite its name, this holds an absolute time: the moment the dismiss interval ends.
			long nextCheckDelay = BadgeConfig.getLastBadgeDismiss() + BadgeConfig.getIntervalTime();
			if (nextCheckDelay > now) {
				scheduleNext(nextCheckDelay - now);
				return;
			}

			long last = LocalDispatcherPrefs.getLastCoolTime();
			long counter = now - last;
			// Clamps to 0 when the stored cool time lies in the future, for example after the
			// clock is set back.
			counter = counter > 0 ? counter : 0;
			if (counter > 12* 60* 60* 1000) { // 超过12小时
				NotificationBadge.applyBadge(RalsaNoApp.getInstance(), 1, R.mipmap.ic_launcher);
				scheduleNext(BadgeConfig.getIntervalTime());
				return;
			}

			// 温度超过保护阈值时展示角标
			CoolerTaskRunner.loadSensorTemperature(new CoolerTaskRunner.SensorCallback() {
				@Override
				public void onSensorReady(int currentTemperature) {
					if (currentTemperature > CpuProtectManager.getInstance().getProtectStrategy()) {
						NotificationBadge.applyBadge(RalsaNoApp.getInstance(), 1, R.mipmap.ic_launcher);
						// Drops any pending post of this task, such as the 20-minute one made
						// below when this callback arrives after run returns, so the
						// interval-based repost replaces it.
						RalsaNoApp.removeCallbacks(CheckTask.this);
						scheduleNext(BadgeConfig.getIntervalTime());
					}
				}
			});
			scheduleNext(20*60*1000);
		}

		private void scheduleNext(long delay) {
			// Applies a 20-minute floor; a requested delay of 0 becomes 1,200,000 ms.
			long interval = delay > 20*60*1000 ? delay : 20*60*1000;
			RalsaNoApp.postDelayed(this, interval);
		}

	}
}
