/*
 * Drives a native fisheye renderer from a GLSurfaceView. Angles, zoom and the expanded flag are
 * kept on the Java side and pushed to the native handle, after which a render is requested. The
 * handle is created in onSurfaceCreated, and every native call except that creation first checks
 * for a non-zero handle. Animations are Runnables posted to Handlers every 100 ms: expand and
 * shrink step a native transition over animSteps ticks, a move glides the angles toward a target
 * over STEP_COUNT ticks, and a swing oscillates angleX while expanded. pan, snapToLimit and the
 * swing all take their bounds from getAngleLimit, which widens the allowed angle as zoom grows.
 */
package app.fisheye;

import android.opengl.GLSurfaceView;
import android.os.Handler;

import com.ricky.jnifisheye.FisheyeAPI;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FisheyeExpandRenderer implements GLSurfaceView.Renderer {
	/**
	 * Native handle, replaced on each surface creation; the old one is freed before it is
	 * replaced, and the last one is freed in finalize.
	 */
	private long m_ethread;
	private String mapPath;
	private GLSurfaceView glView;
	/**
	 * Tick count for a move, so a move lasts about two seconds at 100 ms per tick; setMoveTarget
	 * divides the angle distance by it.
	 */
	static int STEP_COUNT = 20;
	private int drawType = 1;
	/**
	 * Feeds getAngleLimit; expanding sets it to 1.5 and collapsing sets it to half the surface
	 * aspect ratio.
	 */
	private float zoom;
	private float zoomBase;
	public float zoomFactor;
	public float zoomLimit;
	public float zoomTarget;
	private float angleX;
	private float angleY;
	private boolean expanded;
	private int surfaceWidth;
	private int surfaceHeight;
	/**
	 * Tick count for expand and shrink; forceAnimDone sets animStep to it so the next tick takes
	 * the finishing branch.
	 */
	private final int animSteps;
	private int animStep;
	Handler expandHandler;
	Runnable expandRunnable;
	Handler shrinkHandler;
	Runnable shrinkRunnable;
	/**
	 * True raises angleX by 0.005 per swing tick, false lowers it; it flips once angleX passes
	 * plus or minus getAngleLimit().
	 */
	private Boolean swingDirection;
	Handler swingHandler;
	Runnable swingRunnable;
	private boolean swinging;
	private boolean moveXActive;
	private boolean moveYActive;
	/**
	 * Per-tick change, subtracted from the current angle: (current minus target) divided by
	 * STEP_COUNT.
	 */
	private float stepX;
	private float stepY;
	private int remainingSteps;
	private boolean moving;
	Handler moveHandler;
	Runnable moveRunnable;

	/**
	 * Handlers are built here with no looper argument, so they post to the constructing thread's
	 * looper. No native work happens until onSurfaceCreated.
	 */
	public FisheyeExpandRenderer(String AssertPath, GLSurfaceView glV, int type) {
		this.m_ethread = 0;
		this.drawType = 1;
		this.zoom = 0.6F;
		this.zoomBase = 0.6F;
		this.zoomFactor = 0.6F;
		this.zoomLimit = 1.0F;
		this.zoomTarget = 0.6F;
		this.expanded = false;
		this.surfaceWidth = 0;
		this.surfaceHeight = 0;
		this.animSteps = 20;
		this.animStep = 0;
		this.expandHandler = new Handler();
		// Steps 1 to 19 go to native as intermediate steps, one every 100 ms. Tick 20 passes
		// animSteps, marks the view expanded, sets zoom 1.5 and centres both angles, which ends
		// about 2 s after the start.
		this.expandRunnable = new Runnable() {
			public void run() {
				++FisheyeExpandRenderer.this.animStep;
				if (FisheyeExpandRenderer.this.animStep >= FisheyeExpandRenderer.this.animSteps) {
					if (FisheyeExpandRenderer.this.m_ethread != 0L) {
						FisheyeAPI.ExpandViewIngStep(FisheyeExpandRenderer.this.m_ethread, FisheyeExpandRenderer.this.animSteps, FisheyeExpandRenderer.this.animSteps, true);
					}

					// Drops any pending copy so the finished animation cannot tick again.
					FisheyeExpandRenderer.this.expandHandler.removeCallbacks(FisheyeExpandRenderer.this.expandRunnable);
					FisheyeExpandRenderer.this.animStep = 0;
					FisheyeExpandRenderer.this.expanded = true;
					FisheyeExpandRenderer.this.zoom = 1.5F;
					FisheyeExpandRenderer.this.zoomBase = FisheyeExpandRenderer.this.zoom;
					FisheyeExpandRenderer.this.zoomTarget = FisheyeExpandRenderer.this.zoom;
					FisheyeExpandRenderer.this.angleY = 0.0F;
					FisheyeExpandRenderer.this.angleX = 0.0F;
				} else {
					if (FisheyeExpandRenderer.this.m_ethread != 0L) {
						FisheyeAPI.ExpandViewIngStep(FisheyeExpandRenderer.this.m_ethread, FisheyeExpandRenderer.this.animStep, FisheyeExpandRenderer.this.animSteps, true);
					}

					FisheyeExpandRenderer.this.expandHandler.postDelayed(this, 100L);
				}

				FisheyeExpandRenderer.this.glView.requestRender();
			}
		};
		this.shrinkHandler = new Handler();
		// Mirrors the expand ticks with the flag false. At the end, zoom becomes width/height/2,
		// so 1920x1080 gives about 0.889, with zoomBase and zoomLimit 0.3 lower at about 0.589.
		this.shrinkRunnable = new Runnable() {
			public void run() {
				++FisheyeExpandRenderer.this.animStep;
				if (FisheyeExpandRenderer.this.animStep >= FisheyeExpandRenderer.this.animSteps) {
					FisheyeExpandRenderer.this.shrinkHandler.removeCallbacks(FisheyeExpandRenderer.this.shrinkRunnable);
					if (FisheyeExpandRenderer.this.m_ethread != 0L) {
						FisheyeAPI.ExpandViewIngStep(FisheyeExpandRenderer.this.m_ethread, FisheyeExpandRenderer.this.animSteps, FisheyeExpandRenderer.this.animSteps, false);
					}

					FisheyeExpandRenderer.this.animStep = 0;
					FisheyeExpandRenderer.this.expanded = false;
					float normalZoom = (float)FisheyeExpandRenderer.this.surfaceWidth / (float)FisheyeExpandRenderer.this.surfaceHeight / 2.0F;
					FisheyeExpandRenderer.this.zoom = normalZoom;
					FisheyeExpandRenderer.this.zoomBase = FisheyeExpandRenderer.this.zoom - 0.3F;
					FisheyeExpandRenderer.this.zoomFactor = FisheyeExpandRenderer.this.zoom;
					FisheyeExpandRenderer.this.zoomLimit = FisheyeExpandRenderer.this.zoomBase;
					FisheyeExpandRenderer.this.zoomTarget = FisheyeExpandRenderer.this.zoomFactor;
				} else {
					if (FisheyeExpandRenderer.this.m_ethread != 0L) {
						FisheyeAPI.ExpandViewIngStep(FisheyeExpandRenderer.this.m_ethread, FisheyeExpandRenderer.this.animStep, FisheyeExpandRenderer.this.animSteps, false);
					}

					FisheyeExpandRenderer.this.shrinkHandler.postDelayed(this, 100L);
				}

				FisheyeExpandRenderer.this.glView.requestRender();
			}
		};
		this.swingDirection = true;
		this.swingHandler = new Handler();
		// Reschedules itself every 100 ms whether or not the view is expanded, but moves angleX
		// only while expanded. setAngleX stores the angle only when native accepts it, and the
		// direction flips once angleX has passed the limit, so angleX can go one step past the
		// limit before turning.
		this.swingRunnable = new Runnable() {
			public void run() {
				if (FisheyeExpandRenderer.this.expanded) {
					float limit = FisheyeExpandRenderer.this.getAngleLimit();
					if (FisheyeExpandRenderer.this.getAngleX() > limit) {
						FisheyeExpandRenderer.this.swingDirection = false;
					} else if (FisheyeExpandRenderer.this.getAngleX() < -limit) {
						FisheyeExpandRenderer.this.swingDirection = true;
					}

					if (FisheyeExpandRenderer.this.swingDirection) {
						FisheyeExpandRenderer.this.setAngleX(FisheyeExpandRenderer.this.getAngleX() + 0.005F);
					} else {
						FisheyeExpandRenderer.this.setAngleX(FisheyeExpandRenderer.this.getAngleX() - 0.005F);
					}

					FisheyeExpandRenderer.this.glView.requestRender();
					FisheyeExpandRenderer.this.swingHandler.postDelayed(this, 100L);
				} else {
					FisheyeExpandRenderer.this.swingHandler.postDelayed(this, 100L);
				}

			}
		};
		this.swinging = false;
		this.moveXActive = false;
		this.moveYActive = false;
		this.stepX = 0.0F;
		this.stepY = 0.0F;
		this.remainingSteps = 0;
		this.moving = false;
		this.moveHandler = new Handler();
		this.moveRunnable = new Runnable() {
			public void run() {
				// The decrement comes first, so STEP_COUNT ticks run in total. Every tick, the final
				// one too, requests a render.
				--FisheyeExpandRenderer.this.remainingSteps;
				// An inactive axis passes 0 together with a false flag to setAngle.
				float newX = 0.0F;
				if (FisheyeExpandRenderer.this.moveXActive) {
					newX = FisheyeExpandRenderer.this.angleX - FisheyeExpandRenderer.this.stepX;
				}

				float newY = 0.0F;
				if (FisheyeExpandRenderer.this.moveYActive) {
					newY = FisheyeExpandRenderer.this.angleY - FisheyeExpandRenderer.this.stepY;
				}

				// The Java angles change only when native returns a positive result, so they track
				// what native accepted.
				if (FisheyeExpandRenderer.this.m_ethread != 0L && FisheyeAPI.setAngle(FisheyeExpandRenderer.this.m_ethread, newX, FisheyeExpandRenderer.this.moveXActive, newY, FisheyeExpandRenderer.this.moveYActive) > 0) {
					if (FisheyeExpandRenderer.this.moveXActive) {
						FisheyeExpandRenderer.this.angleX = newX;
					}

					if (FisheyeExpandRenderer.this.moveYActive) {
						FisheyeExpandRenderer.this.angleY = newY;
					}
				}

				if (FisheyeExpandRenderer.this.remainingSteps > 0) {
					FisheyeExpandRenderer.this.glView.requestRender();
					FisheyeExpandRenderer.this.moveHandler.postDelayed(this, 100L);
				} else {
					FisheyeExpandRenderer.this.moveHandler.removeCallbacks(FisheyeExpandRenderer.this.moveRunnable);
					FisheyeExpandRenderer.this.moving = false;
					FisheyeExpandRenderer.this.glView.requestRender();
				}

			}
		};
		this.mapPath = AssertPath;
		this.glView = glV;
		this.drawType = type;
	}

	/**
	 * Pulls the angles back inside the limit for the current zoom, typically after a pan has
	 * overshot it.
	 */
	public void snapToLimit() {
		float limit = this.getAngleLimit();
		this.snapToBounds(limit);
	}

	// Animates the view angles back inside the allowed range; corner cases shrink the limit to 0.2
	private void snapToBounds(float limit) {
		// Example with limit 0.49, angleX 0.6 and angleY -0.55: the limit becomes 0.2, so the move
		// targets x 0.2 and y -0.2. The second y test then uses the reduced limit.
		float targetY = 0.0F;
		if (this.angleX > limit) {
			Boolean isMoveY = false;
			if (this.angleY < -limit) {
				if (limit >= 0.41F) {
					limit = 0.2F;
				}
				targetY = -limit;
				isMoveY = true;
			}

			if (this.angleY > limit) {
				limit = limit >= 0.41F ? 0.2F : limit;
				targetY = limit;
				isMoveY = true;
			}

			this.setMoveTarget(limit, true, targetY, isMoveY);
		} else if (this.angleX < -limit) {
			Boolean isMoveY = false;
			if (this.angleY > limit) {
				if (limit >= 0.41F) {
					limit = 0.2F;
				}
				targetY = limit;
				isMoveY = true;
			}

			if (this.angleY < -limit) {
				limit = limit >= 0.41F ? 0.2F : limit;
				targetY = -limit;
				isMoveY = true;
			}

			this.setMoveTarget(-limit, true, targetY, isMoveY);
		} else if (this.angleY > limit) {
			targetY = limit >= 0.52F ? 0.42F : limit;
			this.setMoveTarget(0.0F, false, targetY, true);
		} else if (this.angleY < -limit) {
			targetY = limit >= 0.52F ? 0.42F : limit;
			this.setMoveTarget(0.0F, false, -targetY, true);
		}

	}

	/**
	 * Has no effect while a move is running. A new setMoveTarget during a move only replaces the
	 * steps and the count, and the tick that is already scheduled picks them up.
	 */
	private void startMove() {
		if (!this.moving) {
			this.moving = true;
			this.remainingSteps = STEP_COUNT;
			this.moveHandler.postDelayed(this.moveRunnable, 100L);
		}
	}

	private void stopMove() {
		if (this.moving) {
			this.remainingSteps = 0;
			this.moving = false;
			this.moveHandler.removeCallbacks(this.moveRunnable);
		}
	}

	/**
	 * Cancels the move and swing runnables. A running expand or shrink is not cancelled; it
	 * finishes on its next tick through forceAnimDone.
	 */
	private void stopAll() {
		this.stopMove();
		this.stopSwing();
		this.forceAnimDone();
	}

	/**
	 * Example: moving angleX from 0.6 to 0.49 gives deltaX 0.11 and stepX 0.0055, and 20 ticks
	 * each subtract that amount to land on 0.49.
	 */
	private void setMoveTarget(float targetX, boolean isMoveX, float targetY, boolean isMoveY) {
		this.remainingSteps = STEP_COUNT;
		float deltaX = this.angleX - targetX;
		float deltaY = this.angleY - targetY;
		if (isMoveX) {
			this.stepX = deltaX / STEP_COUNT;
			this.moveXActive = true;
		} else {
			this.moveXActive = false;
		}

		if (isMoveY) {
			this.stepY = deltaY / STEP_COUNT;
			this.moveYActive = true;
		} else {
			this.moveYActive = false;
		}

		this.startMove();
	}

	/**
	 * The first swing tick comes after one second.
	 */
	public void startSwing() {
		this.swinging = true;
		this.swingHandler.postDelayed(this.swingRunnable, 1000L);
	}

	/**
	 * Panning may go 0.2 beyond the snap limit, e.g. 0.62 at zoom 1.5, so snapToLimit can pull it
	 * back afterwards. Out of range, clampAngles writes clamped fields and no native move is made.
	 * In range, the fields change only if moveAngle returns a positive result.
	 */
	public void pan(float deltaX, float deltaY) {
		this.stopAll();
		float limit = this.getAngleLimit();
		limit += 0.2F;
		float targetX = this.angleX + deltaX;
		float targetY = this.angleY + deltaY;
		Boolean outOfRange = this.clampAngles(limit, targetX, targetY);
		if (!outOfRange && this.m_ethread != 0L && FisheyeAPI.moveAngle(this.m_ethread, targetX, targetY, 0) > 0) {
			this.angleX = targetX;
			this.angleY = targetY;
			this.glView.requestRender();
		}

	}

	public void forceAnimDone() {
		this.animStep = this.animSteps;
	}

	// Stores clamped angles and returns true when the requested position is out of range
	public boolean clampAngles(float limit, float x, float y) {
		if (x > limit) {
			this.angleX = limit;
			if (y < -limit) {
				this.angleY = -(limit >= 0.41 ? 0.2F : limit);
			}

			if (y > limit) {
				this.angleY = limit >= 0.41 ? 0.2F : limit;
			}

			return true;
		} else if (x < -limit) {
			this.angleX = -limit;
			if (y > limit) {
				this.angleY = limit >= 0.41 ? 0.2F : limit;
			}

			if (y < -limit) {
				this.angleY = -(limit >= 0.41 ? 0.2F : limit);
			}

			return true;
		} else if (y > limit) {
			this.angleY = limit >= 0.52 ? 0.42F : limit;
			return true;
		} else if (y < -limit) {
			this.angleY = -(limit >= 0.52 ? 0.42F : limit);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Uses strict comparisons, so the zoom of 1.5 set by expanding yields 0.42 and zoom 1.6 yields
	 * 0.49; above 4.5 the limit is 0.78.
	 */
	public float getAngleLimit() {
		if (this.zoom > 4.5F) {
			return 0.78F;
		} else if (this.zoom > 4.2) {
			return 0.71F;
		} else if (this.zoom > 4.0F) {
			return 0.7F;
		} else if (this.zoom > 3.0F) {
			return 0.62F;
		} else if (this.zoom > 2.5) {
			return 0.54F;
		} else if (this.zoom > 2.0F) {
			return 0.52F;
		} else {
			return this.zoom > 1.5 ? 0.49F : 0.42F;
		}
	}

	/**
	 * Without a handle the type is only stored, and onSurfaceCreated reapplies it. With a handle
	 * it is stored only if native returns a positive result.
	 */
	public void setDrawType(int type) {
		if (this.m_ethread != 0L) {
			if (FisheyeAPI.SetDrawViewTpye(this.m_ethread, type) > 0) {
				this.drawType = type;
				this.glView.requestRender();
			}
		} else {
			this.drawType = type;
		}

	}

	public void stopSwing() {
		if (this.swinging) {
			this.swinging = false;
			this.swingHandler.removeCallbacks(this.swingRunnable);
		}

	}

	/**
	 * Ticks are scheduled only if the native layer accepts the start. A running expand or shrink
	 * is replaced, not doubled.
	 */
	public void startExpandAnim(boolean bShow) {
		// Both the expand and shrink tick runnables are removed and animStep is reset, so the new
		// run counts from step 1.
		this.expandHandler.removeCallbacks(this.expandRunnable);
		this.shrinkHandler.removeCallbacks(this.shrinkRunnable);
		this.animStep = 0;
		if (bShow) {
			if (this.m_ethread != 0L && FisheyeAPI.StartExpandViewIng(this.m_ethread, bShow, this.animSteps) > 0) {
				this.expandHandler.postDelayed(this.expandRunnable, 100L);
			}
		} else if (this.m_ethread != 0L && FisheyeAPI.StartExpandViewIng(this.m_ethread, bShow, this.animSteps) > 0) {
			this.shrinkHandler.postDelayed(this.shrinkRunnable, 100L);
		}

	}

	public boolean isExpanded() {
		return this.expanded;
	}

	public float getAngleX() {
		return this.angleX;
	}

	public float getZoom() {
		return this.zoom;
	}

	public float getZoomBase() {
		return this.zoomBase;
	}

	protected void finalize() throws Throwable {
		if (this.m_ethread != 0L) {
			FisheyeAPI.FreeViewRender(this.m_ethread);
		}

		super.finalize();
	}

	/**
	 * Applies the state at once without animation; the fields change only when ExpandView returns
	 * exactly 1.
	 */
	public void setExpanded(boolean exp) {
		if (this.m_ethread != 0L && FisheyeAPI.ExpandView(this.m_ethread, exp) == 1) {
			this.expanded = exp;
			if (exp) {
				this.zoom = 1.5F;
				this.zoomBase = 1.5F;
				this.zoomTarget = 1.5F;
				this.angleY = 0.0F;
				this.angleX = 0.0F;
			} else if (this.surfaceHeight != 0) {
				// Before onSurfaceChanged has recorded a size, the zoom fields keep their values.
				float normalZoom = (float)this.surfaceWidth / (float)this.surfaceHeight / 2.0F;
				this.zoom = normalZoom;
				this.zoomBase = this.zoom - 0.3F;
				this.zoomFactor = this.zoom;
				this.zoomLimit = this.zoomBase;
				this.zoomTarget = this.zoomFactor;
			}

			this.glView.requestRender();
		}

	}

	public void setAngleX(float x) {
		if (this.m_ethread != 0L && FisheyeAPI.setAngle(this.m_ethread, x, true, 0.0F, false) > 0) {
			this.angleX = x;
			this.glView.requestRender();
		}

	}

	/**
	 * Changes only the Java field, which getAngleLimit reads; nothing is sent to native.
	 */
	public void setZoom(float z) {
		this.zoom = z;
		this.glView.requestRender();
	}

	public void setZoomBase(float z) {
		this.zoomBase = z;
		this.glView.requestRender();
	}

	/**
	 * Null frames and frames under 500 in either dimension are dropped; fmt is not read.
	 */
	public void showFrame(byte[] arrayBytes, int width, int height, int fmt) {
		if (this.m_ethread != 0L) {
			if (arrayBytes != null && width >= 500 && height >= 500) {
				FisheyeAPI.Display(this.m_ethread, arrayBytes, width, height);
				this.glView.requestRender();
			}

		}
	}

	/**
	 * Passes a third of eyeZ to native, and requests a render only when native returns more than
	 * 2.
	 */
	public void setEyeZ(float eyeZ) {
		if (this.m_ethread != 0L) {
			float z = eyeZ / 3.0F;
			if (FisheyeAPI.SeteyeZ(this.m_ethread, 0, z) > 2.0F) {
				this.glView.requestRender();
			}

		}
	}

	public void onDrawFrame(GL10 gl) {
		if (this.m_ethread != 0L) {
			FisheyeAPI.Draw(this.m_ethread);
		}
	}

	/**
	 * Stops running animations, then records the size only when a handle exists; shrinking and
	 * setExpanded(false) derive zoom from that size.
	 */
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		if (this.m_ethread != 0L) {
			this.stopAll();
			FisheyeAPI.ChangedRender(this.m_ethread, width, height);
			this.surfaceWidth = width;
			this.surfaceHeight = height;
		}
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// A new handle is made on every surface creation, after the previous one is freed, and the
		// stored draw type and expanded state are reapplied to it.
		if (this.m_ethread != 0L) {
			FisheyeAPI.FreeViewRender(this.m_ethread);
		}
		this.m_ethread = FisheyeAPI.CreateFisheye60Render();
		if (this.m_ethread != 0L) {
			this.setDrawType(this.drawType);
			this.setExpanded(this.expanded);
		}

	}
}
