/** STAND-IN: variant 11 of the card play (see CardGame), with 1 mode(s). */
final class EleventhVariant extends CardGame {
    public EleventhVariant(gs60sol4 midlet) {
        super(11, 1);
    }
}
