/*
 * Shows a Cubic glyph in a Swing window with three spinners below it for its projection's
 * rotation, elevation and focus. Each spinner's change listener writes its value into the shared
 * projection and repaints. The constructor builds the UI, shows the frame, then runs play, which
 * keeps changing rotation and elevation. It pushes those values back into the spinners, so their
 * listeners fire on every step.
 */
package com.fr.chart.chartattr;

import com.fr.base.FRContext;
import com.fr.base.ScreenResolution;
import com.fr.chart.chartglyph.Cubic;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CubicDemo extends JFrame {

	private static final long serialVersionUID = 6195542986931264012L;

	public static void main(final String[] args) {
		new CubicDemo();
	}

	CubicComponent comp;

	JSpinner rotation_spinner;
	JSpinner elevation_spinner;
	JSpinner focus_spinner;

	public CubicDemo() {
		init();

		this.setSize(800, 600);
		this.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		this.setTitle("Cubic Demo");

		this.setVisible(true);

		// play loops forever, so the constructor never returns, and the animation runs until the
		// window closes and exits the JVM.
		comp.play();
	}

	private void init() {
		JPanel contentPane = (JPanel) this.getContentPane();
		contentPane.setLayout(new BorderLayout());

		comp = new CubicComponent(new Cubic(0, 0, 200, 200));
		contentPane.add(comp, BorderLayout.CENTER);

		JPanel rightPane = new JPanel();
		contentPane.add(rightPane, BorderLayout.SOUTH);

		rotation_spinner = new JSpinner();
		// Each spinner starts at the projection's current value, so the first display matches the
		// glyph.
		rotation_spinner.setValue(new Integer(comp.getCubic().getProjection().getRotation()));

		elevation_spinner = new JSpinner();
		elevation_spinner.setValue(new Integer(comp.getCubic().getProjection().getElevation()));

		focus_spinner = new JSpinner();
		focus_spinner.setValue(new Integer(comp.getCubic().getProjection().getFocus()));

		rightPane.setLayout(new GridLayout(3, 2));
		rightPane.add(new JLabel("水平转角:"));
		rightPane.add(rotation_spinner);

		rightPane.add(new JLabel("上下仰角:"));
		rightPane.add(elevation_spinner);

		rightPane.add(new JLabel("透视系数:"));
		rightPane.add(focus_spinner);

		rotation_spinner.addChangeListener(new ChangeListener() {
			public void stateChanged(final ChangeEvent e) {
				// Any numeric spinner value is truncated to an int before it is applied.
				int value = (int) ((Number) rotation_spinner.getValue()).doubleValue();
				comp.setRotaion(value);
			}
		});

		elevation_spinner.addChangeListener(new ChangeListener() {
			public void stateChanged(final ChangeEvent e) {
				int value = (int) ((Number) elevation_spinner.getValue()).doubleValue();
				comp.setElevation(value);
			}
		});

		focus_spinner.addChangeListener(new ChangeListener() {
			public void stateChanged(final ChangeEvent e) {
				int value = (int) ((Number) focus_spinner.getValue()).doubleValue();
				comp.setFocus(value);
			}
		});

	}

	private class CubicComponent extends JComponent {
		private static final long serialVersionUID = 937932901270377519L;
		Cubic cubic = null;

		public CubicComponent(final Cubic cubic) {
			this.cubic = cubic;
			this.cubic.getProjection().setMode((byte) 1);
		}

		@Override
		public void paintComponent(final Graphics g) {
			// Moves the drawing origin 300 pixels right and 100 down before the glyph is drawn.
			g.translate(300, 100);
			cubic.draw(g, ScreenResolution.getScreenResolution());
		}

		/**
		 * count grows by 10 on each outer pass. On the first pass rotation runs 10, 20, … 360, on
		 * the next 20 … 370, and so on without bound, while elevation goes 0 to 350 each pass.
		 * Each step sleeps for 100 ms, so a pass takes about 3.6 s.
		 */
		public void play() {
			int count = 0;
			while (true) {
				count += 10;
				for (int i = 0; i < 360; i += 10) {
					cubic.getProjection().setRotation(i + count);
					// Setting the spinner fires its listener, which sets the same rotation again
					// and repaints.
					rotation_spinner.setValue(new Integer(i + count));
					cubic.getProjection().setElevation(i);
					elevation_spinner.setValue(new Integer(i));
					repaint();
					try {
						Thread.sleep(100);
					} catch (Exception e) {
						FRContext.getLogger().error("CubicComponent is error", e);
					}
				}
			}
		}

		public void setRotaion(final int x) {
			cubic.getProjection().setRotation(x);
			repaint();
		}

		public void setElevation(final int x) {
			cubic.getProjection().setElevation(x);
			repaint();
		}

		public void setFocus(final int x) {
			cubic.getProjection().setFocus(x);
			repaint();
		}

		public Cubic getCubic() {
			return cubic;
		}
	}
}
