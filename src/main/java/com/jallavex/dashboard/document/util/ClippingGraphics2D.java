/*
 * Keeps all drawing inside a rectangle by forwarding every call to a wrapped Graphics2D and
 * imposing the rectangle again whenever the clip is replaced. The rectangle and the transform in
 * force when it was given are fixed at construction, so the rectangle stays at the same device
 * position however the transform changes later. Calls that only narrow the clip, draw, or change
 * state go straight through, since the wrapped graphics already holds a clip inside the rectangle.
 * Copies made with create share the rectangle and the transform, so they keep the same limit.
 */
package com.jallavex.dashboard.document.util;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Map;

/**
 * A Graphics2D that draws through another one and keeps every drawing inside a rectangle: the
 * rectangle, given in the user space of the graphics at creation, is intersected with every clip
 * that is set.
 */
public class ClippingGraphics2D extends Graphics2D {

	/**
	 * Receives every call; its clip is what carries the rectangle.
	 */
	private final Graphics2D delegate;

	/** The rectangle drawing is kept in, in the user space of {@link #base}. */
	private final Shape bounds;

	/** The transform of the graphics when the rectangle was given. */
	private final AffineTransform base;

	/**
	 * @param delegate the graphics drawn through
	 * @param bounds the rectangle drawing is kept in, in the current user space of delegate
	 */
	public ClippingGraphics2D(Graphics2D delegate, Rectangle2D bounds) {
		// The transform is read before clipping so that bounds and base describe the same user
		// space; getTransform returns a copy, so later translate or scale calls leave base
		// unchanged.
		this(delegate, bounds, delegate.getTransform());
		// No conversion is needed here because bounds is already in the current user space; the
		// call only narrows any clip already set.
		delegate.clip(bounds);
	}

	private ClippingGraphics2D(Graphics2D delegate, Shape bounds, AffineTransform base) {
		this.delegate = delegate;
		this.bounds = bounds;
		this.base = base;
	}

	/**
	 * Intersects the clip of the delegate with the rectangle, brought to the current user space.
	 */
	private void clipToBounds() {
		try {
			// The inverse of the current transform takes device points to the current user space,
			// and concatenating base applies base first, taking the rectangle from its own space
			// to the device. With base translate(10, 0) and current translate(30, 0), toUser is
			// translate(-20, 0): a rectangle at x 0 moves to x -20, which still lands at device x
			// 10.
			AffineTransform toUser = delegate.getTransform().createInverse();
			toUser.concatenate(base);
			// clip intersects, so the rectangle can only narrow the clip that was just set, never
			// widen it.
			delegate.clip(toUser.createTransformedShape(bounds));
		} catch (NoninvertibleTransformException e) {
			// Nothing can be drawn with a degenerate transform: the clip is left as it is.
		}
	}

	@Override
	public Graphics create() {
		// The copy of the delegate keeps its current clip, and the new wrapper gets the same
		// bounds and base, so later setClip calls on it are kept inside the rectangle too.
		return new ClippingGraphics2D((Graphics2D) delegate.create(), bounds, base);
	}

	@Override
	public void dispose() {
		// Disposes the delegate this wrapper was made with; for a wrapper from create, that is the
		// copy.
		delegate.dispose();
	}

	@Override
	public void setClip(int x, int y, int width, int height) {
		// setClip replaces the whole clip and could open it beyond the rectangle, so the rectangle
		// is intersected again right after.
		delegate.setClip(x, y, width, height);
		clipToBounds();
	}

	@Override
	public void setClip(Shape clip) {
		// A null shape clears the delegate clip, and the intersection that follows leaves just the
		// rectangle.
		delegate.setClip(clip);
		clipToBounds();
	}

	@Override
	public void draw(Shape shape) {
		// Drawing calls are forwarded as they are, because the delegate clip already lies within
		// the rectangle.
		delegate.draw(shape);
	}

	@Override
	public boolean drawImage(Image image, AffineTransform xform, ImageObserver observer) {
		return delegate.drawImage(image, xform, observer);
	}

	@Override
	public void drawImage(BufferedImage image, BufferedImageOp op, int x, int y) {
		delegate.drawImage(image, op, x, y);
	}

	@Override
	public void drawRenderedImage(RenderedImage image, AffineTransform xform) {
		delegate.drawRenderedImage(image, xform);
	}

	@Override
	public void drawRenderableImage(RenderableImage image, AffineTransform xform) {
		delegate.drawRenderableImage(image, xform);
	}

	@Override
	public void drawString(String text, int x, int y) {
		delegate.drawString(text, x, y);
	}

	@Override
	public void drawString(String text, float x, float y) {
		delegate.drawString(text, x, y);
	}

	@Override
	public void drawString(AttributedCharacterIterator text, int x, int y) {
		delegate.drawString(text, x, y);
	}

	@Override
	public void drawString(AttributedCharacterIterator text, float x, float y) {
		delegate.drawString(text, x, y);
	}

	@Override
	public void drawGlyphVector(GlyphVector glyphs, float x, float y) {
		delegate.drawGlyphVector(glyphs, x, y);
	}

	@Override
	public void fill(Shape shape) {
		delegate.fill(shape);
	}

	@Override
	public boolean hit(Rectangle rect, Shape shape, boolean onStroke) {
		return delegate.hit(rect, shape, onStroke);
	}

	@Override
	public GraphicsConfiguration getDeviceConfiguration() {
		// Device, rendering and paint state are read and set on the delegate; the wrapper keeps no
		// state of its own beyond the rectangle and its transform.
		return delegate.getDeviceConfiguration();
	}

	@Override
	public void setComposite(Composite composite) {
		delegate.setComposite(composite);
	}

	@Override
	public void setPaint(Paint paint) {
		delegate.setPaint(paint);
	}

	@Override
	public void setStroke(Stroke stroke) {
		delegate.setStroke(stroke);
	}

	@Override
	public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
		delegate.setRenderingHint(hintKey, hintValue);
	}

	@Override
	public Object getRenderingHint(RenderingHints.Key hintKey) {
		return delegate.getRenderingHint(hintKey);
	}

	@Override
	public void setRenderingHints(Map<?, ?> hints) {
		delegate.setRenderingHints(hints);
	}

	@Override
	public void addRenderingHints(Map<?, ?> hints) {
		delegate.addRenderingHints(hints);
	}

	@Override
	public RenderingHints getRenderingHints() {
		return delegate.getRenderingHints();
	}

	@Override
	public void translate(int tx, int ty) {
		// Transform changes need no clip work: the clip already set stays at its device position,
		// and the rectangle is brought to the current space only when setClip is next called.
		delegate.translate(tx, ty);
	}

	@Override
	public void translate(double tx, double ty) {
		delegate.translate(tx, ty);
	}

	@Override
	public void rotate(double theta) {
		delegate.rotate(theta);
	}

	@Override
	public void rotate(double theta, double x, double y) {
		delegate.rotate(theta, x, y);
	}

	@Override
	public void scale(double sx, double sy) {
		delegate.scale(sx, sy);
	}

	@Override
	public void shear(double shx, double shy) {
		delegate.shear(shx, shy);
	}

	@Override
	public void transform(AffineTransform tx) {
		delegate.transform(tx);
	}

	@Override
	public void setTransform(AffineTransform tx) {
		// Even a whole new transform set here leaves the clip where it is on the device.
		delegate.setTransform(tx);
	}

	@Override
	public AffineTransform getTransform() {
		return delegate.getTransform();
	}

	@Override
	public Paint getPaint() {
		return delegate.getPaint();
	}

	@Override
	public Composite getComposite() {
		return delegate.getComposite();
	}

	@Override
	public void setBackground(Color color) {
		delegate.setBackground(color);
	}

	@Override
	public Color getBackground() {
		return delegate.getBackground();
	}

	@Override
	public Stroke getStroke() {
		return delegate.getStroke();
	}

	@Override
	public void clip(Shape shape) {
		// clip and clipRect only intersect, so the result stays inside the rectangle without extra
		// work.
		delegate.clip(shape);
	}

	@Override
	public FontRenderContext getFontRenderContext() {
		return delegate.getFontRenderContext();
	}

	@Override
	public Color getColor() {
		return delegate.getColor();
	}

	@Override
	public void setColor(Color color) {
		delegate.setColor(color);
	}

	@Override
	public void setPaintMode() {
		delegate.setPaintMode();
	}

	@Override
	public void setXORMode(Color color) {
		delegate.setXORMode(color);
	}

	@Override
	public Font getFont() {
		return delegate.getFont();
	}

	@Override
	public void setFont(Font font) {
		delegate.setFont(font);
	}

	@Override
	public FontMetrics getFontMetrics(Font font) {
		return delegate.getFontMetrics(font);
	}

	@Override
	public Rectangle getClipBounds() {
		// Clip queries report the delegate clip, which already includes the rectangle, in the
		// current user space.
		return delegate.getClipBounds();
	}

	@Override
	public void clipRect(int x, int y, int width, int height) {
		delegate.clipRect(x, y, width, height);
	}

	@Override
	public Shape getClip() {
		return delegate.getClip();
	}

	@Override
	public void copyArea(int x, int y, int width, int height, int dx, int dy) {
		delegate.copyArea(x, y, width, height, dx, dy);
	}

	@Override
	public void drawLine(int x1, int y1, int x2, int y2) {
		delegate.drawLine(x1, y1, x2, y2);
	}

	@Override
	public void fillRect(int x, int y, int width, int height) {
		delegate.fillRect(x, y, width, height);
	}

	@Override
	public void clearRect(int x, int y, int width, int height) {
		delegate.clearRect(x, y, width, height);
	}

	@Override
	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		delegate.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	@Override
	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		delegate.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	@Override
	public void drawOval(int x, int y, int width, int height) {
		delegate.drawOval(x, y, width, height);
	}

	@Override
	public void fillOval(int x, int y, int width, int height) {
		delegate.fillOval(x, y, width, height);
	}

	@Override
	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		delegate.drawArc(x, y, width, height, startAngle, arcAngle);
	}

	@Override
	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		delegate.fillArc(x, y, width, height, startAngle, arcAngle);
	}

	@Override
	public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
		delegate.drawPolyline(xPoints, yPoints, nPoints);
	}

	@Override
	public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		delegate.drawPolygon(xPoints, yPoints, nPoints);
	}

	@Override
	public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		delegate.fillPolygon(xPoints, yPoints, nPoints);
	}

	@Override
	public boolean drawImage(Image image, int x, int y, ImageObserver observer) {
		return delegate.drawImage(image, x, y, observer);
	}

	@Override
	public boolean drawImage(Image image, int x, int y, int width, int height, ImageObserver observer) {
		return delegate.drawImage(image, x, y, width, height, observer);
	}

	@Override
	public boolean drawImage(Image image, int x, int y, Color bgcolor, ImageObserver observer) {
		return delegate.drawImage(image, x, y, bgcolor, observer);
	}

	@Override
	public boolean drawImage(Image image, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
		return delegate.drawImage(image, x, y, width, height, bgcolor, observer);
	}

	@Override
	public boolean drawImage(Image image, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
		return delegate.drawImage(image, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
	}

	@Override
	public boolean drawImage(Image image, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer) {
		return delegate.drawImage(image, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer);
	}
}
