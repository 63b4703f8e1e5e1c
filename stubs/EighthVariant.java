/** STAND-IN: variant 8 of the card play (see CardGame), with 1 mode(s). */
final class EighthVariant extends CardGame {
    public EighthVariant(gs60sol4 midlet) {
        super(8, 1);
    }
}
