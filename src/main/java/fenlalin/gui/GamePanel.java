package fenlalin.gui;

import hgb.gui.HGBaseFrame;
import hgb.gui.HGBasePanel;
import hgb.gui.HGBaseStatusBar;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Timer;

import fenlalin.game.GamePlayer;
import fenlalin.game.GameState;
import fenlalin.game.GameStateListener;
import fenlalin.game.SimpleGameRules;
import fenlalin.game.completed.GameConfig;
import fenlalin.game.completed.GameEngine;
import fenlalin.game.completed.playingfield.PlayingField;
import fenlalin.gui.completed.Part;
import fenlalin.lib.PartUtil;
import fenlalin.lib.SimpleStatusBar;

/**
 * Panel showing the board. The board is painted in board pixels (zoom 100) and scaled to fit the
 * panel; {@link #getMouseX()} and {@link #getMouseY()} give the last click in board pixels.
 * Subclasses paint the game in {@link #paintParts(Graphics)}.
 */
public class GamePanel extends HGBasePanel implements GameStateListener {

	private static final long serialVersionUID = 854371080L;

	private final GameEngine gameEngine;

	/** the playing field drawn last; its size is the board size */
	private PlayingField board;
	/**
	 * Zoom is in percent, and 100 means board pixels. It is recalculated on every paint.
	 */
	private int zoom = 100;
	private int offsetX;
	private int offsetY;
	private int mouseX;
	private int mouseY;

	/** last target place of every animated part, and the running animations */
	private final Map<Part, Point> lastPositions = new HashMap<Part, Point>();
	private final Map<Part, Animation> animations = new HashMap<Part, Animation>();
	private Timer animationTimer;

	public GamePanel() {
		super();
		gameEngine = GameEngine.getInstance();
		gameEngine.addGameStateListener(this);
	}

	public GameEngine getGameEngine() {
		return gameEngine;
	}

	public GameState getGameState() {
		return gameEngine.getGameState();
	}

	public SimpleGameRules getGameRules() {
		return gameEngine.getGameManager().getGameRules();
	}

	public GameConfig getGameConfig() {
		return gameEngine.getGameManager().getGameConfig();
	}

	/**
	 * @return true while a game is active and its current player is a human
	 */
	public boolean isHumanPlayer() {
		GamePlayer player = gameEngine.getCurrentPlayer();
		return gameEngine.isActiveGame() && player != null && player.isHuman();
	}

	/**
	 * @return x of the last mouse event in board pixels (zoom 100)
	 */
	public int getMouseX() {
		return mouseX;
	}

	/**
	 * @return y of the last mouse event in board pixels (zoom 100)
	 */
	public int getMouseY() {
		return mouseY;
	}

	@Override
	protected void processMouseEvent(MouseEvent e) {
		// converted before any mouse listener is told
		mouseX = (e.getX() - offsetX) * 100 / zoom;
		mouseY = (e.getY() - offsetY) * 100 / zoom;
		super.processMouseEvent(e);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// The board is set only while paintParts draws, so this pass is scaled for the previous
		// board. The first paint uses zoom 100.
		PlayingField oldBoard = board;
		calculateZoom();
		// A copy of the Graphics, so the translation, scale and hints do not reach the caller's
		// Graphics.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.translate(offsetX, offsetY);
		g2.scale(zoom / 100.0, zoom / 100.0);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		paintParts(g2);
		g2.dispose();
		// the board size is known only once it has been drawn
		if (board != oldBoard) {
			repaint();
		}
		showZoom();
	}

	private void calculateZoom() {
		if (board != null && board.getWidth() > 0 && board.getHeight() > 0 && getWidth() > 0 && getHeight() > 0) {
			// The smaller ratio keeps the whole board visible, and the spare space is split
			// evenly. For example, a panel of 800x600 and a board of 400x400 give zoom min(200,
			// 150) = 150, offsetX (800 - 600) / 2 = 100 and offsetY 0.
			zoom = Math.max(1, Math.min(getWidth() * 100 / board.getWidth(), getHeight() * 100 / board.getHeight()));
			offsetX = (getWidth() - board.getWidth() * zoom / 100) / 2;
			offsetY = (getHeight() - board.getHeight() * zoom / 100) / 2;
		} else {
			// With no board, or with a zero size, board pixels map one to one.
			zoom = 100;
			offsetX = 0;
			offsetY = 0;
		}
	}

	private void showZoom() {
		HGBaseStatusBar statusBar = HGBaseFrame.getInstance().getStatusBar();
		// The zoom is shown only if the frame uses a SimpleStatusBar.
		if (statusBar instanceof SimpleStatusBar) {
			((SimpleStatusBar) statusBar).showZoom(zoom);
		}
	}

	/**
	 * Paints the game in board pixels; nothing here.
	 */
	protected void paintParts(Graphics g) {
		// nothing game-specific
	}

	/**
	 * @return duration of moving an animated part in milliseconds; 0 means no animation
	 */
	protected int getAnimationDuration() {
		return 0;
	}

	/**
	 * @return number of steps of moving an animated part; 0 means no animation
	 */
	protected int getAnimationSteps() {
		return 0;
	}

	/**
	 * @return true if the part shall move from its previous place to (x, y) animated
	 */
	protected boolean shallAnimatePart(Part part, int x, int y) {
		return false;
	}

	/**
	 * Draws a part on a field with the alignment described in {@link PartUtil}.
	 */
	public void drawPart(PlayingField playingField, String fieldId, int hAlign, int vAlign, Part part, Graphics g) {
		drawParts(playingField, fieldId, hAlign, vAlign, new Part[] { part }, 0, 0, g);
	}

	/**
	 * Draws parts as a group on a field: part i is moved by i times the spacing and the whole
	 * group is aligned as described in {@link PartUtil}.
	 */
	public void drawParts(PlayingField playingField, String fieldId, int hAlign, int vAlign, Part[] parts,
			int xSpacing, int ySpacing, Graphics g) {
		Rectangle[] bounds = PartUtil.getPartBounds(parts, playingField, fieldId, hAlign, vAlign, xSpacing, ySpacing);
		// If no place is found, nothing is drawn and the board is not taken over.
		if (bounds == null) {
			return;
		}
		board = playingField;
		for (int i = 0; i < parts.length; i++) {
			// Null parts and parts without an image are skipped.
			if (parts[i] != null && parts[i].getImage() != null) {
				Point p = getDrawPosition(parts[i], bounds[i].x, bounds[i].y);
				g.drawImage(parts[i].getImage().getImage(), p.x, p.y, this);
			}
		}
	}

	/**
	 * Draws a text in the field, vertically centred; align -1 left, 0 centred, 1 right.
	 */
	public void drawString(String text, PlayingField playingField, String fieldId, int align, Graphics g) {
		Rectangle rect = PartUtil.getFieldBounds(playingField, fieldId);
		if (rect == null || text == null) {
			return;
		}
		board = playingField;
		FontMetrics fm = g.getFontMetrics();
		int width = fm.stringWidth(text);
		// Centred by default. For example, rect.x 10, width 100 and a text width of 40 give x 40.
		int x = rect.x + (rect.width - width) / 2;
		if (align < 0) {
			x = rect.x;
		} else if (align > 0) {
			x = rect.x + rect.width - width;
		}
		// drawString takes the baseline, so the ascent plus descent box is centred and then the
		// ascent is added. For example, y 0, height 40, ascent 12 and descent 4 give 24.
		int y = rect.y + (rect.height - fm.getAscent() - fm.getDescent()) / 2 + fm.getAscent();
		g.drawString(text, x, y);
	}

	public void changeColor(Color color, Graphics g) {
		g.setColor(color);
	}

	public void changeFont(float size, Graphics g) {
		g.setFont(g.getFont().deriveFont(size));
	}

	/**
	 * @return where to draw the part now: its target or, while it moves, a place on its way
	 */
	private Point getDrawPosition(Part part, int x, int y) {
		Point target = new Point(x, y);
		// Without animation the place is not recorded, so a later animation starts from whatever
		// place was recorded last.
		if (getAnimationSteps() <= 0 || getAnimationDuration() <= 0 || !shallAnimatePart(part, x, y)) {
			return target;
		}
		// put returns the previous target and stores the new one. A part's first drawing has no
		// previous place and does not move.
		Point last = lastPositions.put(part, target);
		Animation anim = animations.get(part);
		if (anim != null && !anim.to.equals(target)) {
			// the target changed while moving: go on from the current place
			last = anim.getPosition();
			anim = null;
			animations.remove(part);
		}
		if (anim == null) {
			if (last == null || last.equals(target)) {
				return target;
			}
			anim = new Animation(last, target);
			animations.put(part, anim);
			startAnimationTimer();
		}
		Point p = anim.getPosition();
		// The last step is exactly the target, so the animation is dropped after its final drawing
		// at the target.
		if (anim.isFinished()) {
			animations.remove(part);
		}
		return p;
	}

	private void startAnimationTimer() {
		if (animationTimer == null) {
			// Created once, so the period comes from the values at the first animation. For
			// example, 300 ms over 10 steps gives a tick every 30 ms, and the period is never
			// below 1 ms.
			animationTimer = new Timer(Math.max(1, getAnimationDuration() / getAnimationSteps()), new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The timer stops itself when no animation remains. Each tick only repaints,
					// and the painting moves the parts.
					if (animations.isEmpty()) {
						animationTimer.stop();
					} else {
						repaint();
					}
				}
			});
		}
		if (!animationTimer.isRunning()) {
			animationTimer.start();
		}
	}

	private void resetAnimations() {
		lastPositions.clear();
		animations.clear();
	}

	@Override
	public void newGameStarted(GameState state, GameEngine engine) {
		// A new game forgets all places, so parts appear at their targets without moving.
		resetAnimations();
		repaint();
	}

	@Override
	public void newRoundStarted(GameState state, GameEngine engine) {
		repaint();
	}

	@Override
	public void newTurnStarted(GameState state, GameEngine engine) {
		repaint();
	}

	@Override
	public void gameFinished(boolean normal) {
		// Only an aborted game forgets the places.
		if (!normal) {
			resetAnimations();
		}
		repaint();
	}

	@Override
	public void gameStateBeforeMove(GameState state, GameEngine engine) {
		repaint();
	}

	@Override
	public void gameStateAfterMove(GameState state, GameEngine engine) {
		repaint();
	}

	/**
	 * A part moving in steps from one place to another.
	 */
	private class Animation {
		private final Point from;
		private final Point to;
		private final long start = System.currentTimeMillis();

		Animation(Point from, Point to) {
			this.from = from;
			this.to = to;
		}

		private int getStep() {
			long elapsed = System.currentTimeMillis() - start;
			// Computed in long and capped at steps. For example, 150 ms into a 300 ms, 10-step
			// move gives step 5.
			return (int) Math.min(getAnimationSteps(), elapsed * getAnimationSteps() / getAnimationDuration());
		}

		Point getPosition() {
			int step = getStep();
			int steps = getAnimationSteps();
			// Linear path. For example, from (0,0) to (100,50), step 5 of 10 gives (50,25).
			return new Point(from.x + (to.x - from.x) * step / steps, from.y + (to.y - from.y) * step / steps);
		}

		boolean isFinished() {
			return getStep() >= getAnimationSteps();
		}
	}
}
