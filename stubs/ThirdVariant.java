/** STAND-IN: variant 3 of the card play (see CardGame), with 1 mode(s). */
final class ThirdVariant extends CardGame {
    public ThirdVariant(gs60sol4 midlet) {
        super(3, 1);
    }
}
