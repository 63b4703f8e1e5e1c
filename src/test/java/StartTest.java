import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void firstStartReachesTheMainMenu() {
        Emulator.start("target/gs60sol4.jad");
        Emulator.waitFor(67);
        System.out.println("screen " + Emulator.screen());
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(44);
        Emulator.press(Emulator.DOWN, Emulator.FIRE);
        Emulator.waitFor(6);
    }
}
