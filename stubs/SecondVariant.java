/** STAND-IN: variant 2 of the card play (see CardGame), with 1 mode(s). */
final class SecondVariant extends CardGame {
    public SecondVariant(gs60sol4 midlet) {
        super(2, 1);
    }
}
