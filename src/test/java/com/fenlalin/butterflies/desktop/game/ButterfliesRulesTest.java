/*
 * Plays the hare hunt through the engine with two human players and checks each rule by its effect
 * on the state. It covers a roll moving one prey or the chaser a field, the chaser catching what
 * stands on its new field, a burrowed prey opening a choice, the end once no prey is free, and
 * save and load. Each test after the first sets its position with continueWith, and every engine
 * call runs inside edt.
 */
package com.fenlalin.butterflies.desktop.game;

import static com.fenlalin.butterflies.GameTestEnv.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fenlalin.butterflies.GameTestEnv;
import com.fenlalin.butterflies.desktop.game.move.MovePreyMove;
import com.fenlalin.butterflies.desktop.game.move.RollDiceMove;

import java.nio.file.Path;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import fenlalin.game.GamePlayer;
import fenlalin.game.MoveInformation;

/** The rules and the state of the game, played through the engine (hare hunt, two human players). */
@Timeout(60)
class ButterfliesRulesTest {

	@TempDir
	static Path tmp;

	@BeforeAll
	static void startGame() throws Exception {
		GameTestEnv.start(tmp, "player.count", "2", "noconfirm", "1");
	}

	@AfterAll
	static void stopGame() throws Exception {
		GameTestEnv.stop();
	}

	/**
	 * Gives the move to whoever holds the turn; false means the engine refused it, which is how
	 * the tests show a move is not allowed.
	 */
	private static boolean play(MoveInformation move) {
		return engine().getCurrentPlayer().performMove(move);
	}

	@Test
	void everyColourIsRolledAndMovesItsPreyOrTheChaserOneField() throws Exception {
		edt(() -> {
			assertTrue(frame.getMenu().onFileNew());
			Set<DICECOLOR> rolled = EnumSet.noneOf(DICECOLOR.class);
			// Rolls real random dice until all six colours have come up; the 10000 cap only ends
			// the loop, and the assertion after it fails if a colour never showed.
			for (int i = 0; i < 10000 && rolled.size() < 6; i++) {
				rolled.add(new RollDiceMove().getRolledColor());
			}
			assertEquals(EnumSet.allOf(DICECOLOR.class), rolled);
			// A prey colour moves only that prey: orange goes from the start p0 to h3 while the
			// chaser stays on c0.
			assertTrue(play(roll(DICECOLOR.ORANGE)));
			assertEquals(Set.of(PREYCOLOR.ORANGE), state().getPreyPositions().get("h3"));
			assertEquals("c0", state().getChaserPosition());
			// A chaser colour moves the chaser from c0 to h1, leaves the other three prey on p0
			// and stays the current dice colour.
			assertTrue(play(roll(DICECOLOR.RED)));
			assertEquals("h1", state().getChaserPosition());
			assertEquals(EnumSet.of(PREYCOLOR.BLUE, PREYCOLOR.PINK, PREYCOLOR.YELLOW), state().getPreyPositions().get("p0"));
			assertEquals(DICECOLOR.RED, state().getCurrentDiceColor());
		});
	}

	@Test
	void chaserCatchesAllPreyOnItsNewFieldAndACaughtColourMovesTheChaser() throws Exception {
		continueWith("chaserposition='h2' mustchooseprey='false' currentdicecolor='GREEN'>"
				+ prey("BLUE", "p0", "ORANGE", "h3", "PINK", "p0", "YELLOW", "h4") + "<caughtprey/>", 0);
		edt(() -> {
			// Green moves the chaser from h2 to p0, catching blue and pink there at once, so only
			// orange on h3 and yellow on h4 stay placed.
			assertTrue(play(roll(DICECOLOR.GREEN)));
			assertEquals("p0", state().getChaserPosition());
			assertEquals(Set.of(PREYCOLOR.BLUE, PREYCOLOR.PINK), new HashSet<>(state().getCaughtPrey()));
			assertEquals(Set.of("h3", "h4"), placed(state()).keySet());
			// Pink is already caught, so its roll moves the chaser instead, from p0 to h3, where
			// it catches orange.
			assertTrue(play(roll(DICECOLOR.PINK)));
			assertEquals("h3", state().getChaserPosition());
			assertTrue(state().isPreyCaught(PREYCOLOR.ORANGE));
			assertEquals(Set.of("h4"), placed(state()).keySet());
		});
	}

	@Test
	void rollForABurrowedPreyKeepsThePlayerWhoMustChooseAFreePrey() throws Exception {
		continueWith("chaserposition='c0' mustchooseprey='false' currentdicecolor='GREEN'>"
				+ prey("BLUE", "b0", "ORANGE", "p0", "PINK", "p0", "YELLOW", "h3") + "<caughtprey/>", 0);
		edt(() -> {
			GamePlayer first = engine().getCurrentPlayer();
			RollDiceMove burrowed = roll(DICECOLOR.BLUE);
			// The roll alone is incomplete; performing it leaves a choice pending and keeps the
			// turn with the same player.
			assertFalse(burrowed.isMoveComplete());
			assertTrue(play(burrowed));
			assertTrue(state().mustChoosePrey());
			assertSame(first, engine().getCurrentPlayer());
			assertFalse(play(new RollDiceMove()), "no roll while choosing");
			assertFalse(play(new MovePreyMove(PREYCOLOR.BLUE)), "a burrowed prey can't be chosen");
			Set<PREYCOLOR> choices = EnumSet.noneOf(PREYCOLOR.class);
			// While the choice is pending every possible move is a prey move (the cast fails
			// otherwise), and the choices are the prey outside the burrow.
			for (MoveInformation move : rules().getPossibleMoves(state())) {
				choices.add(((MovePreyMove) move).getPrey());
			}
			assertEquals(EnumSet.of(PREYCOLOR.ORANGE, PREYCOLOR.PINK, PREYCOLOR.YELLOW), choices);

			assertTrue(play(new MovePreyMove(PREYCOLOR.YELLOW)));
			assertEquals(Set.of(PREYCOLOR.YELLOW), state().getPreyPositions().get("h4"));
			assertFalse(state().mustChoosePrey());
			assertNotSame(first, engine().getCurrentPlayer());
			// without a pending choice only rolling is a move
			assertFalse(play(new MovePreyMove(PREYCOLOR.ORANGE)));
			List<MoveInformation> moves = List.copyOf(rules().getPossibleMoves(state()));
			assertEquals(1, moves.size());
			assertTrue(moves.get(0) instanceof RollDiceMove);
		});
	}

	@Test
	void gameEndsWhenNoPreyIsFree() throws Exception {
		continueWith("chaserposition='c0' mustchooseprey='false' currentdicecolor='GREEN'>"
				+ prey("ORANGE", "b0", "PINK", "b0", "YELLOW", "h10")
				+ "<caughtprey><preycolor value='BLUE'/></caughtprey>", 1);
		edt(() -> {
			assertTrue(state().isFreePreyAvailable());
			assertTrue(play(roll(DICECOLOR.YELLOW)));
			assertFalse(state().isFreePreyAvailable());
			// The game ended by itself, so it is neither active nor stopped, and any later move is
			// refused.
			assertFalse(engine().isActiveGame());
			assertFalse(engine().isStoppedGame());
			assertFalse(play(roll(DICECOLOR.RED)), "no move after the end");
		});
		assertNotNull(waitForDialog("Score"));
		assertEquals("Game over", statusText());
	}

	@Test
	void savedStateLoadsBackWithPositionsCaughtPreyDiceAndChoice() throws Exception {
		continueWith("chaserposition='h2' mustchooseprey='true' currentdicecolor='ORANGE'>"
				+ prey("ORANGE", "b0", "PINK", "p0", "YELLOW", "h5")
				+ "<caughtprey><preycolor value='BLUE'/></caughtprey>", 0);
		ButterfliesState copy = new ButterfliesState();
		edt(() -> {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("state");
			doc.appendChild(root);
			assertEquals(0, state().save(doc, root));
			assertEquals(0, copy.load(root));
			assertEquals("h2", copy.getChaserPosition());
			assertTrue(copy.mustChoosePrey());
			assertEquals(DICECOLOR.ORANGE, copy.getCurrentDiceColor());
			assertEquals(List.of(PREYCOLOR.BLUE), List.copyOf(copy.getCaughtPrey()));
			assertEquals(Map.of("b0", Set.of(PREYCOLOR.ORANGE), "p0", Set.of(PREYCOLOR.PINK), "h5",
					Set.of(PREYCOLOR.YELLOW)), placed(copy));
			// Returning null selects the value-returning form of edt, which accepts code that
			// throws checked exceptions, as newDocumentBuilder can.
			return null;
		});
	}

	/** Prey positions without the caught prey (which have none). */
	private static Map<String, Set<PREYCOLOR>> placed(ButterfliesState state) {
		// Caught prey sit under the null key, so a HashMap copy, which allows null keys, drops
		// that key and leaves the state's own map alone.
		Map<String, Set<PREYCOLOR>> positions = new HashMap<>(state.getPreyPositions());
		positions.remove(null);
		return positions;
	}
}
