package fenlalin.lib;

import hgb.gui.HGBaseFrame;
import hgb.gui.HGBasePanel;
import hgb.gui.HGBaseStatusBar;
import hgb.gui.ProgressPanel;
import hgb.lib.HGBaseText;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import fenlalin.MainFrame;
import fenlalin.game.GamePlayer;
import fenlalin.game.GameState;
import fenlalin.game.GameStateListener;
import fenlalin.game.completed.GameEngine;

/**
 * Status bar of a game: the main slot tells whose turn it is, one slot shows the zoom of the
 * board and one the progress (waiting while a computer player moves, finished after a game).
 */
public class SimpleStatusBar extends HGBaseStatusBar implements GameStateListener {

	private static final long serialVersionUID = 854371081L;

	private static final String MSG_TURN = "status_turn";
	private static final String MSG_GAME_FINISHED = "status_game_finished";

	/**
	 * -1 means no zoom slot yet; showZoom then only stores the value.
	 */
	private int zoomPanel = -1;
	/**
	 * Kept so setZoomPanel can show the last zoom straight away.
	 */
	private int zoom = 100;

	/**
	 * @param sizes widths of the slots (0: takes the rest, the first such slot is the main slot)
	 * @param mainFrame the frame the status bar belongs to
	 */
	public SimpleStatusBar(int[] sizes, MainFrame mainFrame) {
		super(sizes);
		// Registers with the GameEngine singleton, so game events update this bar.
		GameEngine.getInstance().addGameStateListener(this);
	}

	/**
	 * The slot with this index shows the zoom.
	 */
	public void setZoomPanel(int index) {
		zoomPanel = index;
		JLabel label = getLabel(index);
		if (label != null) {
			label.setHorizontalAlignment(SwingConstants.CENTER);
		}
		showZoom(zoom);
	}

	/**
	 * The slot with this index shows the progress instead of a text.
	 */
	public void setProgressPanel(int index) {
		HGBasePanel panel = getPanel(index);
		if (panel != null) {
			// The slot's label is taken out, so text set for this slot no longer shows.
			panel.remove(getLabel(index));
			panel.add(new ProgressPanel(), BorderLayout.CENTER);
		}
	}

	/**
	 * Shows the zoom (percent) in the zoom slot.
	 */
	public void showZoom(int zoom) {
		this.zoom = zoom;
		if (zoomPanel >= 0) {
			setText(zoomPanel, zoom + "%");
		}
	}

	/**
	 * @return the text telling whose turn it is, or an empty text without a current player
	 */
	protected String getDefaultGameStateText() {
		GamePlayer player = GameEngine.getInstance().getCurrentPlayer();
		return player == null ? "" : HGBaseText.getText(MSG_TURN, player.getName());
	}

	@Override
	public void actualizeText() {
		super.actualizeText();
		GameEngine engine = GameEngine.getInstance();
		// An active game shows whose turn it is. A game that is neither active nor stopped shows
		// the finished text. A stopped game keeps what super.actualizeText set.
		if (engine.isActiveGame()) {
			gameStateBeforeMove(engine.getGameState(), engine);
		} else if (!engine.isStoppedGame()) {
			setText(HGBaseText.getText(MSG_GAME_FINISHED));
		}
	}

	@Override
	public void newGameStarted(GameState state, GameEngine engine) {
		// a loaded game starts without a new turn
		showProgress(engine);
	}

	@Override
	public void newRoundStarted(GameState state, GameEngine engine) {
		// nothing to do
	}

	@Override
	public void newTurnStarted(GameState state, GameEngine engine) {
		showProgress(engine);
	}

	/**
	 * Waiting while a computer player is at turn.
	 */
	private void showProgress(GameEngine engine) {
		GamePlayer player = engine.getCurrentPlayer();
		// Only a current player that is not human sets waiting; no player or a human player gives
		// normal progress.
		setProgressState(player != null && !player.isHuman()
				? HGBaseFrame.PROGRESS_WAITING : HGBaseFrame.PROGRESS_NORMAL);
	}

	@Override
	public void gameFinished(boolean normal) {
		// A game that did not end normally clears the turn text and resets the progress instead of
		// marking it finished.
		setText(normal ? HGBaseText.getText(MSG_GAME_FINISHED) : " ");
		setProgressState(normal ? HGBaseFrame.PROGRESS_FINISHED : HGBaseFrame.PROGRESS_NORMAL);
	}

	@Override
	public void gameStateBeforeMove(GameState state, GameEngine engine) {
		setText(getDefaultGameStateText());
	}

	@Override
	public void gameStateAfterMove(GameState state, GameEngine engine) {
		// nothing to do
	}
}
