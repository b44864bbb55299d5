/*
 * Forwards frames, draw calls and size changes to a native view renderer created in
 * onSurfaceCreated. Until that handle exists, every other call returns without doing anything.
 */
package app.fisheye;

import android.opengl.GLSurfaceView;

import com.ricky.jnifisheye.FisheyeAPI;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FisheyeViewRenderer implements GLSurfaceView.Renderer {
	private long m_ethread = 0;
	private String path;
	private GLSurfaceView glView;

	public FisheyeViewRenderer(String AssertPath, GLSurfaceView glV) {
		this.path = AssertPath;
		this.glView = glV;
	}

	/**
	 * Only the buffer, ySize and vSize reach native, in the positions where showFrame passes width
	 * and height; uSize is not read.
	 */
	public void display(byte[] yuvBuffer, int ySize, int vSize, int uSize) {
		if (m_ethread == 0)
			return;

		FisheyeAPI.Display(m_ethread, yuvBuffer, ySize, vSize);
		glView.requestRender();
	}

	public void onDrawFrame(GL10 gl) {
		if (m_ethread == 0)
			return;

		FisheyeAPI.Draw(m_ethread);
	}

	public void onSurfaceChanged(GL10 gl, int w, int h) {
		if (m_ethread == 0)
			return;

		FisheyeAPI.ChangedRender(m_ethread, w, h);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		m_ethread = FisheyeAPI.CreateViewRender();
	}

}
