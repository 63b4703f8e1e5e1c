/** STAND-IN: variant 1 of the card play (see CardGame), with 4 mode(s). */
final class FirstVariant extends CardGame {
    public FirstVariant(gs60sol4 midlet) {
        super(1, 4);
    }
}
