/*
 * Buys and applies items through the emulator: the shop lists what is unowned in each category and
 * charges points, Use items sets an item for one game, My items pages through owned ones, and the
 * static helpers split packed item ids. Ownership lives in the bit words of itemSlots, which some
 * tests set directly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** The shop, Use items and My items. */
public class ShopTest {
    private static Object midlet() {
        return Emulator.midlet();
    }

    @Test
    public void theShopSellsForPointsAndAppliesToEveryGame() {
        Emulator.mainMenu();
        Emulator.set(midlet(), "points", 150);
        Emulator.restart();
        // Restarting brings up the sound prompt, where down and fire choose before the main menu.
        Emulator.press(Emulator.DOWN, Emulator.FIRE);
        Emulator.choose("Shop");
        Emulator.choose("Card backs");
        Emulator.waitFor(167);
        assertEquals(Arrays.asList("Blue back", "Red back", "Gold back"), Emulator.items());
        // Right switches to the next category, backgrounds; left returns to card backs.
        Emulator.press(Emulator.RIGHT);
        assertEquals(Arrays.asList("Blue felt", "Red felt", "Wood table"), Emulator.items());
        Emulator.press(Emulator.LEFT);
        Emulator.choose("Gold back");
        Emulator.waitFor(169);
        assertEquals(Emulator.text(2, 26), Emulator.get(Emulator.page(), "text"));
        Emulator.press(Emulator.LEFT);
        assertEquals(Emulator.text(2, 20), Emulator.get(Emulator.page(), "text"));
        // Confirming the gold back leaves the 150 points untouched and leads to a different page
        // than the purchase below.
        Emulator.press(Emulator.RIGHT, Emulator.FIRE);
        Emulator.waitFor(172);
        assertEquals(150, Emulator.get(midlet(), "points"));
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.choose("Blue back");
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(171);
        // The blue back costs 100: 150 - 100 leaves 50.
        assertEquals(50, Emulator.get(midlet(), "points"));
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(244);
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(181);
        // Applying to every game sets the choice per variant; index 15 is Game 16.
        assertEquals(13, ((short[]) Emulator.get(midlet(), "firstSelections"))[15]);
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.waitFor(167);
        // An owned item drops out of the shop's list.
        assertEquals(Arrays.asList("Red back", "Gold back"), Emulator.items());
    }

    @Test
    public void useItemsChoosesForOneGameAndMyItemsListsWhatIsOwned() {
        Emulator.mainMenu();
        ((int[][]) Emulator.get(midlet(), "itemSlots"))[1][3] = 1 << (4101 & 31) | 1 << (4102 & 31);
        Emulator.choose("Extras");
        Emulator.choose("Use items");
        Emulator.choose(Emulator.text(0, 210));
        Emulator.waitFor(181);
        Emulator.choose("Game 2");
        Emulator.waitFor(185);
        assertEquals(Arrays.asList("Green felt", "Red felt", "Wood table"), Emulator.items());
        Emulator.choose("Wood table");
        Emulator.waitFor(181);
        // Only Game 2's entry, index 1, changes, to the wood table's value.
        assertEquals("[7, 43, 7]", Arrays.toString(Arrays.copyOf((short[]) Emulator.get(midlet(), "secondSelections"), 3)));
        Emulator.press(Emulator.LEFT_SOFT, Emulator.LEFT_SOFT);
        Emulator.choose("My items");
        Emulator.choose(Emulator.text(0, 219));
        Emulator.choose("Red felt");
        Emulator.waitFor(179);
        Emulator.press(Emulator.RIGHT);
        assertEquals(Emulator.text(2, 44), Emulator.get(Emulator.page(), "text"));
        Emulator.press(Emulator.RIGHT);
        assertEquals(Emulator.text(2, 8), Emulator.get(Emulator.page(), "text"));
    }

    @Test
    public void aCategoryWithNothingForSaleSaysSo() {
        Emulator.mainMenu();
        ((int[][]) Emulator.get(midlet(), "itemSlots"))[0][3] = 7 << (5100 & 31);
        Emulator.choose("Shop");
        Emulator.choose("Card backs");
        Emulator.waitFor(176);
        assertEquals(Emulator.text(0, 216), Emulator.get(Emulator.page(), "text"));
        Emulator.press(Emulator.RIGHT);
        Emulator.waitFor(167);
    }

    @Test
    public void packedTypesGiveKindCategoryAndOwnedBit() throws Exception {
        Object midlet = Emulator.mainMenu();
        Class type = midlet.getClass();
        assertEquals(1, type.getMethod("itemKind", int.class).invoke(null, 5001));
        assertEquals(2, type.getMethod("itemKind", int.class).invoke(null, 4102));
        assertEquals(0, type.getMethod("itemCategory", int.class).invoke(null, 5102));
        assertEquals(1, type.getMethod("itemCategory", int.class).invoke(null, 4001));
        // Buying item 37 owns id 4101, setting bit 5 of itemSlots[1][3], and itemCounts then reads
        // 4 and 4.
        Emulator.call(midlet, "buyItem", new Class[] {int.class}, new Object[] {37});
        assertEquals(1 << (4101 & 31), ((int[][]) Emulator.get(midlet, "itemSlots"))[1][3]);
        assertTrue((Boolean) Emulator.call(midlet, "isItemOwned", new Class[] {int.class}, new Object[] {4101}));
        assertEquals("[4, 4]", Arrays.toString((int[]) Emulator.get(midlet, "itemCounts")));
    }
}
