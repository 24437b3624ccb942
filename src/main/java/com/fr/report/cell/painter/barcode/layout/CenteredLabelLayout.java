/*
 * Places a label horizontally centered in the span from x to width, with a fixed 5-unit gap, and
 * sizes its background from the text bounds.
 */
package com.fr.report.cell.painter.barcode.layout;

public class CenteredLabelLayout extends LabelLayout {
	
	public static final int BARS_TEXT_VGAP = 5;

  public CenteredLabelLayout(int x, int y, int width) {
    super(x, y, width, BARS_TEXT_VGAP);
  }

  protected void calculate() {
    // For example, x=10, width=110 and text 40 wide give textX = (110-10-40)/2+10 = 40.
    this.textX = (float)((this.width - this.x - this.textLayout
        .getBounds().getWidth()) / 2.0D + this.x);
    this.textY = (float)(this.y + this.textLayout.getBounds()
        .getHeight() + BARS_TEXT_VGAP);
    int labelHeight = (int)(this.textLayout.getBounds().getHeight() + BARS_TEXT_VGAP + 1.0D);
    this.bgX = this.x;
    this.bgY = this.y;
    this.bgWidth = (this.width - this.x);
    this.bgHeight = labelHeight;
  }
}
