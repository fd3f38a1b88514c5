/*
 * Defines one static MobjInfo per monster type, each pairing a name, a sprite prefix, numeric
 * stats, boolean flags, sound arrays, a drop and a table of MobjState frames. Every frame carries
 * a frame letter, a tic count, an optional action from MonsterAi or MonsterAttacks, and the index
 * of the frame that follows, so each table is a graph walked by following next indices. Eight
 * integers in each constructor call point into that table: the look frames, the chase cycle, two
 * attack entries, pain, death, a second death that calls xscream, and the death frames replayed in
 * reverse back to the chase cycle, with -1 where a monster has none. Short tables are array
 * literals; longer ones are filled slot by slot in private builders, several of which use run12
 * for the walk cycle.
 */
package com.jalvalix.doom;

import com.jalvalix.DoomSounds;
import com.jalvalix.entity.MonsterAi;
import com.jalvalix.entity.MonsterAttacks;

import net.minecraft.sounds.SoundEvent;

/** Monster definitions: stats, sounds and state tables. */
public final class Mobjs {
    /**
     * The class holds only static members, and the private constructor keeps it from being
     * instantiated.
     */
    private Mobjs() {}

    // Shorthands for normal (MobjState.of) and bright (MobjState.lit) frames
    private static MobjState b(char f, int t, MobjState.Action a, int n) { return MobjState.of(f, t, a, n); }
    /**
     * Both shorthands take the frame letter, the tic count, the action (null for none) and the
     * index of the next frame in the same table; final death frames pair -1 tics with their own
     * index as next, so the table never leaves them.
     */
    private static MobjState lit(char f, int t, MobjState.Action a, int n) { return MobjState.lit(f, t, a, n); }

    /**
     * Wraps a single sound so monsters with one sight or death sound pass the same array form as
     * those with several, such as POSIT; LOST_SOUL passes an empty array instead of a sight sound.
     */
    private static SoundEvent[] one(SoundEvent s) { return new SoundEvent[]{s}; }

    /**
     * The same array instance is handed to every monster that uses it (POSIT and PODTH to the
     * zombieman, shotgunner and chaingunner; BGSIT and BGDTH to the imp), so changing an element
     * changes it for all of them. These fields must stay above the MobjInfo fields, because static
     * fields are initialized top to bottom and those constructor calls read them.
     */
    private static final SoundEvent[] POSIT = {DoomSounds.POSIT1, DoomSounds.POSIT2, DoomSounds.POSIT3};
    private static final SoundEvent[] PODTH = {DoomSounds.PODTH1, DoomSounds.PODTH2, DoomSounds.PODTH3};
    private static final SoundEvent[] BGSIT = {DoomSounds.BGSIT1, DoomSounds.BGSIT2};
    private static final SoundEvent[] BGDTH = {DoomSounds.BGDTH1, DoomSounds.BGDTH2};

    // ---- POSS ----------------------------------------------------------------
    public static final MobjInfo ZOMBIEMAN = new MobjInfo(
            "zombieman", "poss", 20, 8, 20, 56, 100, 200,
            false, false, false, true, 0, 2, -1, 10, 13, 15, 20, 29,
            POSIT, null, DoomSounds.POPAIN, PODTH, DoomSounds.POSACT, false, MobjInfo.Drop.CLIP,
            new MobjState[] {
                    b('a', 10, MonsterAi::look, 1), b('b', 10, MonsterAi::look, 0),
                    b('a', 4, MonsterAi::chase, 3), b('a', 4, MonsterAi::chase, 4),
                    b('b', 4, MonsterAi::chase, 5), b('b', 4, MonsterAi::chase, 6),
                    b('c', 4, MonsterAi::chase, 7), b('c', 4, MonsterAi::chase, 8),
                    b('d', 4, MonsterAi::chase, 9), b('d', 4, MonsterAi::chase, 2),
                    b('e', 10, MonsterAi::faceTarget, 11),
                    b('f', 8, MonsterAttacks::posAttack, 12),
                    b('e', 8, null, 2),
                    b('g', 3, null, 14), b('g', 3, MonsterAi::pain, 2),
                    b('h', 5, null, 16), b('i', 5, MonsterAi::scream, 17), b('j', 5, MonsterAi::fall, 18),
                    b('k', 5, null, 19), b('l', -1, null, 19),
                    b('m', 5, null, 21), b('n', 5, MonsterAi::xscream, 22), b('o', 5, MonsterAi::fall, 23),
                    b('p', 5, null, 24), b('q', 5, null, 25), b('r', 5, null, 26), b('s', 5, null, 27),
                    b('t', 5, null, 28), b('u', -1, null, 28),
                    b('k', 5, null, 30), b('j', 5, null, 31), b('i', 5, null, 32), b('h', 5, null, 2),
            });

    // ---- SPOS (shotgunner) ----------------------------------------------------
    public static final MobjInfo SHOTGUNNER = new MobjInfo(
            "shotgunner", "spos", 30, 8, 20, 56, 100, 170,
            false, false, false, true, 0, 2, -1, 10, 13, 15, 20, 29,
            POSIT, null, DoomSounds.POPAIN, PODTH, DoomSounds.POSACT, false, MobjInfo.Drop.SHOTGUN,
            new MobjState[] {
                    b('a', 10, MonsterAi::look, 1), b('b', 10, MonsterAi::look, 0),
                    b('a', 3, MonsterAi::chase, 3), b('a', 3, MonsterAi::chase, 4),
                    b('b', 3, MonsterAi::chase, 5), b('b', 3, MonsterAi::chase, 6),
                    b('c', 3, MonsterAi::chase, 7), b('c', 3, MonsterAi::chase, 8),
                    b('d', 3, MonsterAi::chase, 9), b('d', 3, MonsterAi::chase, 2),
                    b('e', 10, MonsterAi::faceTarget, 11),
                    lit('f', 10, MonsterAttacks::sposAttack, 12),
                    b('e', 10, null, 2),
                    b('g', 3, null, 14), b('g', 3, MonsterAi::pain, 2),
                    b('h', 5, null, 16), b('i', 5, MonsterAi::scream, 17), b('j', 5, MonsterAi::fall, 18),
                    b('k', 5, null, 19), b('l', -1, null, 19),
                    b('m', 5, null, 21), b('n', 5, MonsterAi::xscream, 22), b('o', 5, MonsterAi::fall, 23),
                    b('p', 5, null, 24), b('q', 5, null, 25), b('r', 5, null, 26), b('s', 5, null, 27),
                    b('t', 5, null, 28), b('u', -1, null, 28),
                    b('l', 5, null, 30), b('k', 5, null, 31), b('j', 5, null, 32), b('i', 5, null, 33), b('h', 5, null, 2),
            });

    // ---- CPOS (chaingunner) ----------------------------------------------------
    public static final MobjInfo CHAINGUNNER = new MobjInfo(
            "chaingunner", "cpos", 70, 8, 20, 56, 100, 170,
            false, false, false, true, 0, 2, -1, 10, 14, 16, 23, 29,
            POSIT, null, DoomSounds.POPAIN, PODTH, DoomSounds.POSACT, false, MobjInfo.Drop.CHAINGUN,
            new MobjState[] {
                    b('a', 10, MonsterAi::look, 1), b('b', 10, MonsterAi::look, 0),
                    b('a', 3, MonsterAi::chase, 3), b('a', 3, MonsterAi::chase, 4),
                    b('b', 3, MonsterAi::chase, 5), b('b', 3, MonsterAi::chase, 6),
                    b('c', 3, MonsterAi::chase, 7), b('c', 3, MonsterAi::chase, 8),
                    b('d', 3, MonsterAi::chase, 9), b('d', 3, MonsterAi::chase, 2),
                    b('e', 10, MonsterAi::faceTarget, 11),
                    // chaingun bursts (fast)
                    lit('f', 4, MonsterAttacks::cposAttack, 12),
                    lit('e', 4, MonsterAttacks::cposAttack, 13),
                    b('f', 1, MonsterAttacks::cposRefire, 11),
                    b('g', 3, null, 15), b('g', 3, MonsterAi::pain, 2),
                    b('h', 5, null, 17), b('i', 5, MonsterAi::scream, 18), b('j', 5, MonsterAi::fall, 19),
                    b('k', 5, null, 20), b('l', 5, null, 21), b('m', 5, null, 22), b('n', -1, null, 22),
                    b('o', 5, null, 24), b('p', 5, MonsterAi::xscream, 25), b('q', 5, MonsterAi::fall, 26),
                    b('r', 5, null, 27), b('s', 5, null, 28), b('t', -1, null, 28),
                    b('n', 5, null, 30), b('m', 5, null, 31), b('l', 5, null, 32), b('k', 5, null, 33),
                    b('j', 5, null, 34), b('i', 5, null, 35), b('h', 5, null, 2),
            });

    // ---- SSWV (wolfenstein ss) ------------------------------------------------
    public static final MobjInfo SS = new MobjInfo(
            "ss", "sswv", 50, 8, 20, 56, 100, 170,
            false, false, false, true, 0, 2, -1, 10, 16, 18, 23, 32,
            one(DoomSounds.SSSIT), null, DoomSounds.POPAIN, one(DoomSounds.SSDTH), DoomSounds.POSACT, false,
            MobjInfo.Drop.CLIP,
            new MobjState[] {
                    b('a', 10, MonsterAi::look, 1), b('b', 10, MonsterAi::look, 0),
                    b('a', 3, MonsterAi::chase, 3), b('a', 3, MonsterAi::chase, 4),
                    b('b', 3, MonsterAi::chase, 5), b('b', 3, MonsterAi::chase, 6),
                    b('c', 3, MonsterAi::chase, 7), b('c', 3, MonsterAi::chase, 8),
                    b('d', 3, MonsterAi::chase, 9), b('d', 3, MonsterAi::chase, 2),
                    b('e', 10, MonsterAi::faceTarget, 11),
                    b('f', 10, MonsterAi::faceTarget, 12),
                    lit('g', 4, MonsterAttacks::cposAttack, 13), // ss uses the cpos attack
                    b('f', 6, MonsterAi::faceTarget, 14),
                    lit('g', 4, MonsterAttacks::cposAttack, 15),
                    b('f', 1, MonsterAttacks::cposRefire, 11),
                    b('h', 3, null, 17), b('h', 3, MonsterAi::pain, 2),
                    b('i', 5, null, 19), b('j', 5, MonsterAi::scream, 20), b('k', 5, MonsterAi::fall, 21),
                    b('l', 5, null, 22), b('m', -1, null, 22),
                    b('n', 5, null, 24), b('o', 5, MonsterAi::xscream, 25), b('p', 5, MonsterAi::fall, 26),
                    b('q', 5, null, 27), b('r', 5, null, 28), b('s', 5, null, 29), b('t', 5, null, 30),
                    b('u', 5, null, 31), b('v', -1, null, 31),
                    b('m', 5, null, 33), b('l', 5, null, 34), b('k', 5, null, 35), b('j', 5, null, 36), b('i', 5, null, 2),
            });

    // ---- TROO (imp) ------------------------------------------------------------
    public static final MobjInfo IMP = new MobjInfo(
            "imp", "troo", 60, 8, 20, 56, 100, 200,
            false, false, false, true, 0, 2, 10, 10, 13, 15, 20, 28,
            BGSIT, null, DoomSounds.POPAIN, BGDTH, DoomSounds.BGACT, false, MobjInfo.Drop.NONE,
            new MobjState[] {
                    b('a', 10, MonsterAi::look, 1), b('b', 10, MonsterAi::look, 0),
                    b('a', 3, MonsterAi::chase, 3), b('a', 3, MonsterAi::chase, 4),
                    b('b', 3, MonsterAi::chase, 5), b('b', 3, MonsterAi::chase, 6),
                    b('c', 3, MonsterAi::chase, 7), b('c', 3, MonsterAi::chase, 8),
                    b('d', 3, MonsterAi::chase, 9), b('d', 3, MonsterAi::chase, 2),
                    b('e', 8, MonsterAi::faceTarget, 11), b('f', 8, MonsterAi::faceTarget, 12),
                    b('g', 6, MonsterAttacks::troopAttack, 2),
                    b('h', 2, null, 14), b('h', 2, MonsterAi::pain, 2),
                    b('i', 8, null, 16), b('j', 8, MonsterAi::scream, 17), b('k', 6, null, 18),
                    b('l', 6, MonsterAi::fall, 19), b('m', -1, null, 19),
                    b('n', 5, null, 21), b('o', 5, MonsterAi::xscream, 22), b('p', 5, null, 23),
                    b('q', 5, MonsterAi::fall, 24), b('r', 5, null, 25), b('s', 5, null, 26), b('t', 5, null, 27),
                    b('u', -1, null, 27),
                    b('m', 8, null, 29), b('l', 8, null, 30), b('k', 6, null, 31), b('j', 6, null, 32), b('i', 6, null, 2),
            });

    // ---- SARG (demon) ----------------------------------------------------------
    private static MobjState[] sargStates() {
        // A new array is built on each call, so DEMON and SPECTRE get separate arrays with equal
        // content. The walk at 2..9 loops back to 2, and the attack 10→11→12 returns to 2. Pain
        // runs 13→14→2. Death runs 15..20 and ends on n(-1), which points to itself. Frames 21..26
        // replay n down to i and return to the walk.
        return new MobjState[] {
                b('a', 10, MonsterAi::look, 1), b('b', 10, MonsterAi::look, 0),
                b('a', 2, MonsterAi::chase, 3), b('a', 2, MonsterAi::chase, 4),
                b('b', 2, MonsterAi::chase, 5), b('b', 2, MonsterAi::chase, 6),
                b('c', 2, MonsterAi::chase, 7), b('c', 2, MonsterAi::chase, 8),
                b('d', 2, MonsterAi::chase, 9), b('d', 2, MonsterAi::chase, 2),
                b('e', 8, MonsterAi::faceTarget, 11), b('f', 8, MonsterAi::faceTarget, 12),
                b('g', 8, MonsterAttacks::sargAttack, 2),
                b('h', 2, null, 14), b('h', 2, MonsterAi::pain, 2),
                b('i', 8, null, 16), b('j', 8, MonsterAi::scream, 17), b('k', 4, null, 18),
                b('l', 4, MonsterAi::fall, 19), b('m', 4, null, 20), b('n', -1, null, 20),
                b('n', 5, null, 22), b('m', 5, null, 23), b('l', 5, null, 24), b('k', 5, null, 25),
                b('j', 5, null, 26), b('i', 5, null, 2),
        };
    }

    /**
     * Read against sargStates, the eight integers are: 0 the look pair, 2 the chase cycle, 10 the
     * faceTarget, faceTarget, sargAttack sequence, -1 for no second attack, 13 pain, 15 death, -1
     * for no xscream death, and 21 the reversed death frames.
     */
    public static final MobjInfo DEMON = new MobjInfo(
            "demon", "sarg", 150, 10, 30, 56, 400, 180,
            false, false, false, true, 0, 2, 10, -1, 13, 15, -1, 21,
            one(DoomSounds.SGTSIT), DoomSounds.SGTATK, DoomSounds.DMPAIN, one(DoomSounds.SGTDTH), DoomSounds.DMACT, false,
            MobjInfo.Drop.NONE, sargStates());

    /**
     * The arguments match DEMON except the name and the second boolean, which is true here; the
     * sprite prefix and the state layout are the same.
     */
    public static final MobjInfo SPECTRE = new MobjInfo(
            "spectre", "sarg", 150, 10, 30, 56, 400, 180,
            false, true, false, true, 0, 2, 10, -1, 13, 15, -1, 21,
            one(DoomSounds.SGTSIT), DoomSounds.SGTATK, DoomSounds.DMPAIN, one(DoomSounds.SGTDTH), DoomSounds.DMACT, false,
            MobjInfo.Drop.NONE, sargStates());

    // ---- HEAD (cacodemon) ------------------------------------------------------
    public static final MobjInfo CACODEMON = new MobjInfo(
            "cacodemon", "head", 400, 8, 31, 56, 400, 128,
            true, false, false, true, 0, 1, 2, 2, 5, 8, -1, 14,
            one(DoomSounds.CACSIT), null, DoomSounds.DMPAIN, one(DoomSounds.CACDTH), DoomSounds.DMACT, false,
            MobjInfo.Drop.NONE,
            new MobjState[] {
                    b('a', 10, MonsterAi::look, 0),
                    b('a', 3, MonsterAi::chase, 1),
                    b('b', 5, MonsterAi::faceTarget, 3), b('c', 5, MonsterAi::faceTarget, 4),
                    lit('d', 5, MonsterAttacks::headAttack, 1),
                    b('e', 3, null, 6), b('e', 3, MonsterAi::pain, 7),
                    b('f', 6, null, 1),
                    b('g', 8, null, 9), b('h', 8, MonsterAi::scream, 10), b('i', 8, null, 11),
                    b('j', 8, null, 12), b('k', 8, MonsterAi::fall, 13), b('l', -1, null, 13),
                    b('l', 8, null, 15), b('k', 8, null, 16), b('j', 8, null, 17), b('i', 8, null, 18),
                    b('h', 8, null, 19), b('g', 8, null, 1),
            });

    // ---- SKULL (lost soul) -----------------------------------------------------
    public static final MobjInfo LOST_SOUL = new MobjInfo(
            "lost_soul", "skul", 100, 8, 16, 56, 50, 256,
            true, false, false, false, 0, 2, -1, 4, 8, 10, -1, -1,
            new SoundEvent[0], null, DoomSounds.DMPAIN, one(DoomSounds.FIRXPL), DoomSounds.DMACT, false,
            MobjInfo.Drop.NONE,
            new MobjState[] {
                    lit('a', 10, MonsterAi::look, 1), lit('b', 10, MonsterAi::look, 0),
                    lit('a', 6, MonsterAi::chase, 3), lit('b', 6, MonsterAi::chase, 2),
                    lit('c', 10, MonsterAi::faceTarget, 5),
                    lit('d', 4, MonsterAttacks::skullAttack, 6),
                    lit('c', 4, null, 7), lit('d', 4, null, 6),
                    lit('e', 3, null, 9), lit('e', 3, MonsterAi::pain, 2),
                    lit('f', 6, null, 11), lit('g', 6, MonsterAi::scream, 12), lit('h', 6, null, 13),
                    lit('i', 6, MonsterAi::fall, 14), b('j', 6, null, 15), b('k', 6, null, MobjState.NULL),
            });

    // ---- PAIN (pain elemental) -------------------------------------------------
    public static final MobjInfo PAIN_ELEMENTAL = new MobjInfo(
            "pain_elemental", "pain", 400, 8, 31, 56, 400, 128,
            true, false, false, true, 0, 1, -1, 7, 11, 13, -1, 19,
            one(DoomSounds.PESIT), null, DoomSounds.PEPAIN, one(DoomSounds.PEDTH), DoomSounds.DMACT, false,
            MobjInfo.Drop.NONE,
            new MobjState[] {
                    b('a', 10, MonsterAi::look, 0),
                    b('a', 3, MonsterAi::chase, 2), b('a', 3, MonsterAi::chase, 3),
                    b('b', 3, MonsterAi::chase, 4), b('b', 3, MonsterAi::chase, 5),
                    b('c', 3, MonsterAi::chase, 6), b('c', 3, MonsterAi::chase, 1),
                    b('d', 5, MonsterAi::faceTarget, 8), b('e', 5, MonsterAi::faceTarget, 9),
                    lit('f', 5, MonsterAi::faceTarget, 10),
                    lit('f', 0, MonsterAttacks::painAttack, 1),
                    b('g', 6, null, 12), b('g', 6, MonsterAi::pain, 1),
                    lit('h', 8, null, 14), lit('i', 8, MonsterAi::scream, 15), lit('j', 8, null, 16),
                    lit('k', 8, null, 17), lit('l', 8, MonsterAttacks::painDie, 18), lit('m', 8, null, MobjState.NULL),
                    b('m', 8, null, 20), b('l', 8, null, 21), b('k', 8, null, 22), b('j', 8, null, 23),
                    b('i', 8, null, 24), b('h', 8, null, 1),
            });

    // ---- BOSS (baron of hell) ---------------------------------------------------
    private static MobjState[] bossStates() {
        // A fresh array is built per call, with the layout shared by BARON and HELL_KNIGHT. The
        // attack runs 10→11→12 (bruisAttack) and returns to 2. Death runs 15..21 and ends on o(-1)
        // at 21, which points to itself. Frames 22..28 replay o down to i and return to the walk
        // at 2.
        return new MobjState[] {
                b('a', 10, MonsterAi::look, 1), b('b', 10, MonsterAi::look, 0),
                b('a', 3, MonsterAi::chase, 3), b('a', 3, MonsterAi::chase, 4),
                b('b', 3, MonsterAi::chase, 5), b('b', 3, MonsterAi::chase, 6),
                b('c', 3, MonsterAi::chase, 7), b('c', 3, MonsterAi::chase, 8),
                b('d', 3, MonsterAi::chase, 9), b('d', 3, MonsterAi::chase, 2),
                b('e', 8, MonsterAi::faceTarget, 11), b('f', 8, MonsterAi::faceTarget, 12),
                b('g', 8, MonsterAttacks::bruisAttack, 2),
                b('h', 2, null, 14), b('h', 2, MonsterAi::pain, 2),
                b('i', 8, null, 16), b('j', 8, MonsterAi::scream, 17), b('k', 8, null, 18),
                b('l', 8, MonsterAi::fall, 19), b('m', 8, null, 20), b('n', 8, null, 21), b('o', -1, null, 21),
                b('o', 8, null, 23), b('n', 8, null, 24), b('m', 8, null, 25), b('l', 8, null, 26),
                b('k', 8, null, 27), b('j', 8, null, 28), b('i', 8, null, 2),
        };
    }

    /**
     * Both attack entries are 10, so the one bruisAttack sequence serves for both; -1 means there
     * is no xscream death, and 22 starts the reversed death frames.
     */
    public static final MobjInfo BARON = new MobjInfo(
            "baron", "boss", 1000, 8, 24, 64, 1000, 50,
            false, false, false, true, 0, 2, 10, 10, 13, 15, -1, 22,
            one(DoomSounds.BRSSIT), null, DoomSounds.DMPAIN, one(DoomSounds.BRSDTH), DoomSounds.DMACT, false,
            MobjInfo.Drop.NONE, bossStates());

    /**
     * This matches BARON apart from the name, the bos2 sprite prefix, the first number (500
     * against 1000) and the sounds; its table comes from a separate bossStates() call.
     */
    public static final MobjInfo HELL_KNIGHT = new MobjInfo(
            "hell_knight", "bos2", 500, 8, 24, 64, 1000, 50,
            false, false, false, true, 0, 2, 10, 10, 13, 15, -1, 22,
            one(DoomSounds.KNTSIT), null, DoomSounds.DMPAIN, one(DoomSounds.KNTDTH), DoomSounds.DMACT, false,
            MobjInfo.Drop.NONE, bossStates());

    // ---- SKEL (revenant) ----
    // Missiles fire at index 20, not 19. Index 19 is lit('j',10), lining up the shot.

    /** Build a 12-frame locomotion cycle starting at `start` (frames a,a,b,b,...); the last frame loops back to `start`. */
    private static void run12(MobjState[] s, int start, int tics, MobjState.Action chase) {
        // The letter for each position: a through f each appear on two consecutive frames.
        char[] lf = {'a', 'a', 'b', 'b', 'c', 'c', 'd', 'd', 'e', 'e', 'f', 'f'};
        // Each slot points to the next except the twelfth, which points back to start, so the
        // cycle fills start..start+11 and the array must have at least start+12 slots. With start
        // 2 it fills 2..13, and s[13] points to 2. Callers that want a different action on some
        // walk frames must overwrite those slots after this call, or run12 would replace them.
        for (int q = 0; q < 12; q++) s[start + q] = b(lf[q], tics, chase, (q == 11) ? start : start + q + 1);
    }

    /** SKEL sequence: cycle 2, melee 14, missile 18–21, pain 22, death 24 (end 35). */
    private static MobjState[] skelStates() {
        // There are 36 slots, and each one from 0 to 35 is assigned below; a slot left unassigned
        // would stay null.
        MobjState[] s = new MobjState[36];
        s[0] = b('a', 10, MonsterAi::look, 1); s[1] = b('b', 10, MonsterAi::look, 0);
        run12(s, 2, 2, MonsterAi::chase);
        // The attack sequence that REVENANT's integers start at 14 opens with this 0-tic
        // faceTarget, then runs 15→16→17 and returns to the walk at 2.
        s[14] = b('g', 0, MonsterAi::faceTarget, 15);
        s[15] = b('g', 6, MonsterAttacks::skelWhoosh, 16);
        s[16] = b('h', 6, MonsterAi::faceTarget, 17);
        s[17] = b('i', 6, MonsterAttacks::skelFist, 2);
        // REVENANT's second attack entry, 18, is this 0-tic faceTarget; the sequence ends at 21
        // and goes back to 2.
        s[18] = lit('j', 0, MonsterAi::faceTarget, 19);
        s[19] = lit('j', 10, MonsterAi::faceTarget, 20);   // lining up the shot (pause frame)
        s[20] = b('k', 10, MonsterAttacks::skelMissile, 21); // the shot
        s[21] = b('k', 10, MonsterAi::faceTarget, 2);      // recover
        // Pain is two l frames; the second calls pain and returns to the walk.
        s[22] = b('l', 5, null, 23); s[23] = b('l', 5, MonsterAi::pain, 2);
        // Death runs 24..29 and ends on q(-1) at 29, which names itself as next.
        s[24] = b('l', 7, null, 25); s[25] = b('m', 7, null, 26); s[26] = b('n', 7, MonsterAi::scream, 27);
        s[27] = b('o', 7, MonsterAi::fall, 28); s[28] = b('p', 7, null, 29); s[29] = b('q', -1, null, 29);
        // Frames 30..35 replay the death frames q down to l and return to the walk; REVENANT's
        // last integer, 30, points here.
        s[30] = b('q', 5, null, 31); s[31] = b('p', 5, null, 32); s[32] = b('o', 5, null, 33);
        s[33] = b('n', 5, null, 34); s[34] = b('m', 5, null, 35); s[35] = b('l', 5, null, 2);
        return s;
    }

    /**
     * The integers match skelStates: 14 and 18 are the two attack entries, 22 pain, 24 death, -1
     * for no xscream death, and 30 the reversed death.
     */
    public static final MobjInfo REVENANT = new MobjInfo(
            "revenant", "skel", 300, 10, 20, 56, 500, 100,
            false, false, false, true, 0, 2, 14, 18, 22, 24, -1, 30,
            one(DoomSounds.SKESIT), null, DoomSounds.POPAIN, one(DoomSounds.SKEDTH), DoomSounds.SKEACT, false,
            MobjInfo.Drop.NONE, skelStates());

    // ---- FATT (mancubus) ----
    // Attack: raise g(20), then three h(10) volleys, each followed by i(5) g(5) aim frames.

    /** FATT sequence: cycle 2, volleys at 15/18/21, pain 24, death 26 (end 43). */
    private static MobjState[] fattStates() {
        // There are 44 slots, and each one from 0 to 43 is assigned.
        MobjState[] s = new MobjState[44];
        // The look frames last 15 tics here, against 10 in every other table in this class.
        s[0] = b('a', 15, MonsterAi::look, 1); s[1] = b('b', 15, MonsterAi::look, 0);
        // The walk cycle fills 2..13 at 4 tics per frame, with s[13] back to 2.
        run12(s, 2, 4, MonsterAi::chase);
        // This is MANCUBUS's only attack entry (14), since the other attack integer is -1;
        // fatRaise holds g for 20 tics before the first volley.
        s[14] = b('g', 20, MonsterAttacks::fatRaise, 15);
        s[15] = lit('h', 10, MonsterAttacks::fatAttack1, 16);
        s[16] = b('i', 5, MonsterAi::faceTarget, 17);
        s[17] = b('g', 5, MonsterAi::faceTarget, 18);
        s[18] = lit('h', 10, MonsterAttacks::fatAttack2, 19);
        s[19] = b('i', 5, MonsterAi::faceTarget, 20);
        s[20] = b('g', 5, MonsterAi::faceTarget, 21);
        s[21] = lit('h', 10, MonsterAttacks::fatAttack3, 22);
        s[22] = b('i', 5, MonsterAi::faceTarget, 23);
        // The whole attack from 14 to 23 takes 20 + 10+5+5 + 10+5+5 + 10+5+5 = 80 tics before the
        // walk resumes at 2.
        s[23] = b('g', 5, MonsterAi::faceTarget, 2);    // recover
        // Pain at 24 is two j frames, the second calling pain, and returns to the walk.
        s[24] = b('j', 3, null, 25); s[25] = b('j', 3, MonsterAi::pain, 2);
        // Death runs 26..35, with scream at 27 and fall at 28, and ends on t(-1) at 35, which
        // names itself.
        s[26] = b('k', 6, null, 27); s[27] = b('l', 6, MonsterAi::scream, 28); s[28] = b('m', 6, MonsterAi::fall, 29);
        s[29] = b('n', 6, null, 30); s[30] = b('o', 6, null, 31); s[31] = b('p', 6, null, 32);
        s[32] = b('q', 6, null, 33); s[33] = b('r', 6, null, 34); s[34] = b('s', 6, null, 35);
        s[35] = b('t', -1, null, 35);
        // Frames 36..43 replay r down to k and return to the walk; MANCUBUS's last integer, 36,
        // points here.
        s[36] = b('r', 5, null, 37); s[37] = b('q', 5, null, 38); s[38] = b('p', 5, null, 39);
        s[39] = b('o', 5, null, 40); s[40] = b('n', 5, null, 41); s[41] = b('m', 5, null, 42);
        s[42] = b('l', 5, null, 43); s[43] = b('k', 5, null, 2);
        return s;
    }

    /**
     * The integers are 0 look, 2 chase, -1 and 14 for the attacks, 24 pain, 26 death, -1 for no
     * xscream death, and 36 the reversed death.
     */
    public static final MobjInfo MANCUBUS = new MobjInfo(
            "mancubus", "fatt", 600, 8, 48, 64, 1000, 80,
            false, false, false, true, 0, 2, -1, 14, 24, 26, -1, 36,
            one(DoomSounds.MANSIT), null, DoomSounds.MNPAIN, one(DoomSounds.MANDTH), DoomSounds.POSACT, false,
            MobjInfo.Drop.NONE, fattStates());

    // ---- BSPI (arachnotron) ----
    // Attack: aim a(20), fire g(4), h(4), then h(1) checks refire and loops back to g.

    private static MobjState[] bspiStates() {
        // There are 35 slots, and each one from 0 to 34 is assigned.
        MobjState[] s = new MobjState[35];
        s[0] = b('a', 10, MonsterAi::look, 1); s[1] = b('b', 10, MonsterAi::look, 0);
        // cycle: pose a(20) at 2, then walk a,a b,b c,c d,d e,e f,f at 3..14, looping back to 3
        s[2] = b('a', 20, null, 3);
        // This fills 3..14 with s[14] pointing back to 3, so the 20-tic pose at 2 plays once on
        // entry (ARACHNOTRON's chase integer is 2) and is not repeated on each lap.
        run12(s, 3, 3, MonsterAi::chase);
        // footstep sounds on walk frames 3 and 9
        s[3] = b('a', 3, MonsterAttacks::babyMetal, 4);
        // Like s[3] on the line above, this must come after run12, which would otherwise overwrite
        // it. It keeps the letter and next index run12 gives slot 9 (q = 6: d, then 10) but calls
        // babyMetal instead of chase.
        s[9] = b('d', 3, MonsterAttacks::babyMetal, 10);
        s[15] = lit('a', 20, MonsterAi::faceTarget, 16); // aim
        s[16] = lit('g', 4, MonsterAttacks::bspiAttack, 17); // fire
        s[17] = lit('h', 4, null, 18);
        // The table alone cycles 16→17→18→16 and skips the 20-tic aim at 15, which plays only on
        // entry to the attack.
        s[18] = lit('h', 1, MonsterAttacks::spidRefire, 16);  // refire check
        // Pain, like the reversed death at 34, returns to 3 rather than 2, so it skips the pose
        // frame.
        s[19] = b('i', 3, null, 20); s[20] = b('i', 3, MonsterAi::pain, 3);
        // Death runs 21..27, opening with a 20-tic scream frame, and ends on p(-1) at 27, which
        // points to itself.
        s[21] = b('j', 20, MonsterAi::scream, 22); s[22] = b('k', 7, MonsterAi::fall, 23);
        s[23] = b('l', 7, null, 24); s[24] = b('m', 7, null, 25); s[25] = b('n', 7, null, 26);
        s[26] = b('o', 7, null, 27); s[27] = b('p', -1, null, 27);
        // Frames 28..34 replay p down to j; ARACHNOTRON's last integer, 28, points here.
        s[28] = b('p', 5, null, 29); s[29] = b('o', 5, null, 30); s[30] = b('n', 5, null, 31);
        s[31] = b('m', 5, null, 32); s[32] = b('l', 5, null, 33); s[33] = b('k', 5, null, 34);
        s[34] = b('j', 5, null, 3);
        return s;
    }

    /**
     * The integers are 0 look, 2 the pose before the walk, -1 and 15 for the attacks, 19 pain, 21
     * death, -1 for no xscream death, and 28 the reversed death.
     */
    public static final MobjInfo ARACHNOTRON = new MobjInfo(
            "arachnotron", "bspi", 500, 12, 64, 64, 600, 128,
            false, false, false, true, 0, 2, -1, 15, 19, 21, -1, 28,
            one(DoomSounds.BSPSIT), null, DoomSounds.DMPAIN, one(DoomSounds.BSPDTH), DoomSounds.BSPACT, false,
            MobjInfo.Drop.NONE, bspiStates());

    // ---- VILE (archvile) ----
    private static MobjState[] vileStates() {
        // There are 40 slots, and each one from 0 to 39 is assigned.
        MobjState[] s = new MobjState[40];
        s[0] = b('a', 10, MonsterAi::look, 1); s[1] = b('b', 10, MonsterAi::look, 0);
        // The walk frames call vileChase here rather than chase.
        run12(s, 2, 2, MonsterAi::vileChase); // run cycle a,a b,b c,c d,d e,e f,f at 2..13
        // attack: start (14) -> aim (15) -> target (16) -> aim chain 17-22 -> attack (23) -> recover (24)
        s[14] = lit('g', 0, MonsterAttacks::vileStart, 15);
        s[15] = lit('g', 10, MonsterAi::faceTarget, 16);
        s[16] = lit('h', 8, MonsterAttacks::vileTarget, 17);
        s[17] = lit('i', 8, MonsterAi::faceTarget, 18); s[18] = lit('j', 8, MonsterAi::faceTarget, 19);
        s[19] = lit('k', 8, MonsterAi::faceTarget, 20); s[20] = lit('l', 8, MonsterAi::faceTarget, 21);
        s[21] = lit('m', 8, MonsterAi::faceTarget, 22); s[22] = lit('n', 8, MonsterAi::faceTarget, 23);
        s[23] = lit('o', 8, MonsterAttacks::vileAttack, 24);
        // From 14 the attack takes 0 + 10 + 8 + 6×8 + 8 + 20 = 94 tics before the walk resumes at
        // 2.
        s[24] = lit('p', 20, null, 2);
        // Frames 25..27 form their own three-frame run of 10 tics each and end at the walk at 2.
        s[25] = lit('[', 10, null, 26); s[26] = lit('\\', 10, null, 27); s[27] = lit(']', 10, null, 2);
        // pain / death
        s[28] = b('q', 5, null, 29); s[29] = b('q', 5, MonsterAi::pain, 2);
        // Death runs 30..39 and ends on z(-1) at 39, which names itself; ARCHVILE passes -1 for
        // both the xscream death and the reversed death.
        s[30] = b('q', 7, null, 31); s[31] = b('r', 7, MonsterAi::scream, 32); s[32] = b('s', 7, MonsterAi::fall, 33);
        s[33] = b('t', 7, null, 34); s[34] = b('u', 7, null, 35); s[35] = b('v', 7, null, 36);
        s[36] = b('w', 7, null, 37); s[37] = b('x', 5, null, 38); s[38] = b('y', 5, null, 39);
        s[39] = b('z', -1, null, 39);
        return s;
    }

    /**
     * The integers are 0 look, 2 chase, -1 and 14 for the attacks, 28 pain and 30 death, with no
     * xscream or reversed death.
     */
    public static final MobjInfo ARCHVILE = new MobjInfo(
            "archvile", "vile", 700, 15, 20, 56, 500, 10,
            false, false, false, true, 0, 2, -1, 14, 28, 30, -1, -1,
            one(DoomSounds.VILSIT), null, DoomSounds.VIPAIN, one(DoomSounds.VILDTH), DoomSounds.VILACT, false,
            MobjInfo.Drop.NONE, vileStates());

    // ---- CYBR (cyberdemon) ----
    private static MobjState[] cybrStates() {
        // There are 27 slots, and each one from 0 to 26 is assigned; the walk here is only eight
        // frames (2..9), so run12 is not used.
        MobjState[] s = new MobjState[27];
        s[0] = b('a', 10, MonsterAi::look, 1); s[1] = b('b', 10, MonsterAi::look, 0);
        // cycle: 2 a(3)+hoof -> 3 a(3) -> 4 b(3) -> ... -> 8 d(3)+metal -> 9 d(3) -> back to 2
        s[2] = b('a', 3, MonsterAttacks::hoof, 3);
        // Walk frames 2 and 8 call hoof and metal in place of chase, so chase runs on six of the
        // eight walk frames.
        s[3] = b('a', 3, MonsterAi::chase, 4); s[4] = b('b', 3, MonsterAi::chase, 5);
        s[5] = b('b', 3, MonsterAi::chase, 6); s[6] = b('c', 3, MonsterAi::chase, 7);
        s[7] = b('c', 3, MonsterAi::chase, 8); s[8] = b('d', 3, MonsterAttacks::metal, 9);
        s[9] = b('d', 3, MonsterAi::chase, 2);
        // attack: aim e(6), then three f(12) shots with e(12) aim frames between them
        s[10] = b('e', 6, MonsterAi::faceTarget, 11);
        // The attack from 10 totals 6 + 5×12 = 66 tics before it returns to the walk at 2.
        s[11] = b('f', 12, MonsterAttacks::cyberAttack, 12);
        s[12] = b('e', 12, MonsterAi::faceTarget, 13);
        s[13] = b('f', 12, MonsterAttacks::cyberAttack, 14);
        s[14] = b('e', 12, MonsterAi::faceTarget, 15);
        s[15] = b('f', 12, MonsterAttacks::cyberAttack, 2);
        // pain / death
        s[16] = b('g', 10, MonsterAi::pain, 2);
        // Pain at 16 is a single g frame that calls pain itself, with no lead-in frame; death runs
        // 17..26, with scream at 18 and fall at 22.
        s[17] = b('h', 10, null, 18); s[18] = b('i', 10, MonsterAi::scream, 19); s[19] = b('j', 10, null, 20);
        s[20] = b('k', 10, null, 21); s[21] = b('l', 10, null, 22); s[22] = b('m', 10, MonsterAi::fall, 23);
        // p holds for 30 tics at 25, and then 26 names itself as next; CYBERDEMON passes -1 for
        // the reversed death.
        s[23] = b('n', 10, null, 24); s[24] = b('o', 10, null, 25); s[25] = b('p', 30, null, 26);
        s[26] = b('p', -1, null, 26);
        return s;
    }

    /**
     * The integers are 10 for the attack, 16 pain and 17 death. The third boolean and the boolean
     * after the sounds are true here and for MASTERMIND, and false for every other monster in this
     * class.
     */
    public static final MobjInfo CYBERDEMON = new MobjInfo(
            "cyberdemon", "cybr", 4000, 16, 40, 110, 1000, 20,
            false, false, true, true, 0, 2, -1, 10, 16, 17, -1, -1,
            one(DoomSounds.CYBSIT), null, DoomSounds.DMPAIN, one(DoomSounds.CYBDTH), DoomSounds.DMACT, true,
            MobjInfo.Drop.NONE, cybrStates());

    // ---- SPID (mastermind) ----
    private static MobjState[] spidStates() {
        // There are 31 slots, and each one from 0 to 30 is assigned.
        MobjState[] s = new MobjState[31];
        s[0] = b('a', 10, MonsterAi::look, 1); s[1] = b('b', 10, MonsterAi::look, 0);
        // The walk fills 2..13, with s[13] back to 2.
        run12(s, 2, 3, MonsterAi::chase);
        // This line and the next two must follow run12. They replace chase with metal on slots 2,
        // 6 and 10 (q = 0, 4, 8, letters a, c, e) and keep run12's next indices 3, 7 and 11.
        s[2] = b('a', 3, MonsterAttacks::metal, 3);
        s[6] = b('c', 3, MonsterAttacks::metal, 7);
        s[10] = b('e', 3, MonsterAttacks::metal, 11);
        // The aim holds for 20 tics; frames 15 and 16 each call sposAttack, so a pass through the
        // loop fires twice.
        s[14] = lit('a', 20, MonsterAi::faceTarget, 15);
        s[15] = lit('g', 4, MonsterAttacks::sposAttack, 16);
        s[16] = lit('h', 4, MonsterAttacks::sposAttack, 17);
        // Refire points to 15, so the aim at 14 runs only on entry, and the table alone cycles
        // 15→16→17→15.
        s[17] = lit('h', 1, MonsterAttacks::spidRefire, 15);
        // Pain returns to the walk at 2.
        s[18] = b('i', 3, null, 19); s[19] = b('i', 3, MonsterAi::pain, 2);
        // Death runs 20..30, opening with a 20-tic scream frame; s at 29 holds for 30 tics, then
        // 30 names itself.
        s[20] = b('j', 20, MonsterAi::scream, 21); s[21] = b('k', 10, MonsterAi::fall, 22);
        s[22] = b('l', 10, null, 23); s[23] = b('m', 10, null, 24); s[24] = b('n', 10, null, 25);
        s[25] = b('o', 10, null, 26); s[26] = b('p', 10, null, 27); s[27] = b('q', 10, null, 28);
        s[28] = b('r', 10, null, 29); s[29] = b('s', 30, null, 30); s[30] = b('s', -1, null, 30);
        return s;
    }

    /**
     * The integers are -1 and 14 for the attacks, 18 pain and 20 death, with no xscream or
     * reversed death.
     */
    public static final MobjInfo MASTERMIND = new MobjInfo(
            "mastermind", "spid", 3000, 12, 128, 100, 1000, 40,
            false, false, true, true, 0, 2, -1, 14, 18, 20, -1, -1,
            one(DoomSounds.SPISIT), null, DoomSounds.DMPAIN, one(DoomSounds.SPIDTH), DoomSounds.DMACT, true,
            MobjInfo.Drop.NONE, spidStates());
}
