package com.lannodor.scopa;

import static org.junit.Assert.assertEquals;

import com.lannodor.scopa.game.GameManager;
import com.lannodor.scopa.model.Player;
import com.lannodor.scopa.test.AIPlayerMinimaxTest;
import com.lannodor.scopa.test.EngineTest;
import com.lannodor.scopa.test.EngineTest4Players;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.List;

/**
 * The developers' runs in com.lannodor.scopa.test, each main run to its end in the app's process:
 * the launcher has set MyGdxGame.preferences and Gdx.app first.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class DeveloperRunsTest {

    @Parameters(name = "{0}")
    public static List<Object[]> runs() {
        return Arrays.asList(new Object[][] {{"EngineTest"}, {"EngineTest4Players"}, {"AIPlayerMinimaxTest"}});
    }

    private final String run;

    public DeveloperRunsTest(String run) {
        this.run = run;
    }

    @Test
    public void mainRunsToItsEnd() throws Exception {
        GameHarness.launch();
        GameManager.getInstance().players.clear();
        String[] args = {};
        switch (run) {
            case "EngineTest":
                EngineTest.main(args);
                // a constructed EngineTest also plays a whole match: every card ends in a pile
                Constructor<EngineTest> constructor = EngineTest.class.getDeclaredConstructor();
                constructor.setAccessible(true);
                EngineTest test = constructor.newInstance();
                test.runMatch();
                assertEquals(40, ((Player) GameHarness.field(test, "player")).deck.size
                        + ((Player) GameHarness.field(test, "com_2")).deck.size);
                break;
            case "AIPlayerMinimaxTest":
                AIPlayerMinimaxTest.main(args);
                break;
            default:
                EngineTest4Players.main(args);
                // the simulated 2 against 2 match: every card ends in one of the two team piles
                Player player = GameManager.getInstance().players.get(0);
                Player com = GameManager.getInstance().players.get(1);
                assertEquals(40, player.deck.size + com.deck.size);
        }
    }
}
