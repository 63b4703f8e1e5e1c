/** STAND-IN: variant 13 of the card play (see CardGame), with 1 mode(s). */
final class ThirteenthVariant extends CardGame {
    public ThirteenthVariant(gs60sol4 midlet) {
        super(13, 1);
    }
}
