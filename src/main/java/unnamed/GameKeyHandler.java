/*
 * Queues key press and release events and replays them, one per handleKey call, against the shared
 * listener inherited from ActionBase. keyPressed and keyReleased push (key code, type) pairs, with
 * type 1 for a press and 2 for a release. handleKey pops one pair, looks up the game action and
 * dispatches on listener.state to a per-state handler; only handleTextKeys reacts to releases, and
 * every other handler acts on presses alone. The handlers move between screens and states through
 * listener (showScreen, pushState, goBack, popState), edit the profile form buffers with multi-tap
 * entry, and write records and scores through TrainerStore. getInstance returns the single
 * instance, and release detaches the listener and frees the queue.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * Singleton whose behaviour depends on the listener field from ActionBase; while that field is
 * null, handleKey returns at once.
 */
public final class GameKeyHandler
  extends ActionBase
{
  /**
   * Pending key events as (key code, type) pairs. release sets this to null, and from then on
   * keyPressed and keyReleased drop their input.
   */
  private IntPairQueue keys = new IntPairQueue((short) 2);
  private static GameKeyHandler instance;
  
  /**
   * Creates the instance on the first call. release does not clear it, so later calls return the
   * same, released object.
   */
  public static GameKeyHandler getInstance()
  {
    if (instance == null) {
      instance = new GameKeyHandler();
    }
    return instance;
  }
  
  private GameKeyHandler() {}
  
  /**
   * Clears listener before the queue. handleKey checks only listener, so it returns before it
   * would pop from the nulled queue.
   */
  public final void release()
  {
    super.listener = null;
    if (this.keys != null)
    {
      this.keys.release();
      this.keys = null;
    }
  }
  
  /**
   * Each call consumes at most one queued event, so the caller has to keep calling it to drain the
   * queue. The game action is looked up once and passed along with the raw code, because the
   * handlers test both, as in KEY_NUM2 or UP. A state not listed here, such as 0 or 8, discards
   * the event.
   */
  public final void handleKey()
  {
    if (super.listener == null) {
      return;
    }
    int[] event;
    if ((event = this.keys.pop()) == null) {
      return;
    }
    // event[0] holds the key code and event[1] the type, in the order that push received them.
    int type = event[1];
    int keyCode = event[0];
    int action = super.listener.getGameAction(keyCode);
    switch (super.listener.state)
    {
    case 2: 
      handleMenuKeys(type, keyCode, action);return;
    case 3: 
      handleExerciseKeys(type, keyCode, action);return;
    case 5: 
    case 6: 
    case 10: 
      handleTextKeys(type, keyCode, action);break;
    case 7: 
    case 14: 
      handleProfileFormKeys(type, keyCode, action);return;
    case 12: 
    case 13: 
      handleProfileListKeys(type, keyCode, action);return;
    case 15: 
      handleQuizKeys(type, keyCode, action);return;
    case 16: 
      handleBodyIndexKeys(type, keyCode, action);return;
    case 17: 
      handleTestKeys(type, keyCode, action);return;
    case 18: 
      handleResultKeys(type, keyCode, action);return;
    case 19: 
    case 20: 
    case 21: 
      handleChartKeys(type, keyCode, action);return;
    default: 
      break;
    }
  }
  
  /**
   * Used for states 5, 6 and 10. Up and down set listener flags on press and clear them on
   * release, so scrolling lasts as long as the key is held. The confirm keys, including the 5 key,
   * go to confirmAction, which calls goBack for these states.
   */
  private void handleTextKeys(int type, int keyCode, int action)
  {
    if (type == 1)
    {
      if ((keyCode == Canvas.KEY_NUM5) || (action == Canvas.FIRE) || (isRightSoftKey(keyCode, action)))
      {
        confirmAction();
        return;
      }
      if ((keyCode == Canvas.KEY_NUM2) || (action == Canvas.UP))
      {
        super.listener.scrollingUp = true;
        return;
      }
      if ((keyCode == Canvas.KEY_NUM8) || (action == Canvas.DOWN))
      {
        super.listener.scrollingDown = true;
        return;
      }
      if (isLeftSoftKey(keyCode, action))
      {
        super.listener.goBack();
        super.listener.showScreen((byte) 0);
        return;
      }
    }
    else
    {
      // On release only the scroll keys matter. Releasing one clears its own flag, even if the
      // other key is still held.
      if ((keyCode == Canvas.KEY_NUM2) || (action == Canvas.UP))
      {
        super.listener.scrollingUp = false;
        return;
      }
      if ((keyCode == Canvas.KEY_NUM8) || (action == Canvas.DOWN)) {
        super.listener.scrollingDown = false;
      }
    }
  }
  
  /**
   * Handles the profile form in state 7, where confirm creates a record, and state 14, where
   * confirm rewrites currentRecord. Each navigation test pairs a game action with a keyCode that
   * is not the matching digit key. A digit key that the device maps to the same action (5 to FIRE,
   * 2 to UP, 8 to DOWN, 4 to LEFT, 6 to RIGHT) therefore falls through to handleDigitInput and
   * types a character.
   */
  private void handleProfileFormKeys(int type, int keyCode, int action)
  {
    if (type == 1)
    {
      // Set on every press, whether or not the key changes anything.
      super.listener.formChanged = true;
      if (((keyCode != Canvas.KEY_NUM5) && (action == Canvas.FIRE)) || (isRightSoftKey(keyCode, action)))
      {
        confirmAction();
        return;
      }
      // Up, traced through the switch: 7 becomes 6 by the default decrement, 5 or 6 becomes 3, 3
      // or 4 becomes 2, rows 1 and 2 drop by one, and 0 stays.
      if ((keyCode != Canvas.KEY_NUM2) && (action == Canvas.UP))
      {
        // formRow moves vertically from 0 to 7. Slots 3 and 4 share a row, as do 5 and 6, so
        // vertical moves jump between rows and horizontal moves switch within a pair.
        switch (super.listener.formRow)
        {
        case 0: 
          return;
        case 3: 
        case 4: 
          super.listener.formRow = 2;
          return;
        case 5: 
        case 6: 
          super.listener.formRow = 3;
          return;
        default: 
          super.listener.formRow--;
          return;
        }
      }
      // Down, traced through the switch: rows 0 to 2 add one, 3 or 4 becomes 5, 5 or 6 becomes 7,
      // and 7 stays.
      if ((keyCode != Canvas.KEY_NUM8) && (action == Canvas.DOWN))
      {
        switch (super.listener.formRow)
        {
        case 3: 
        case 4: 
          super.listener.formRow = 5;
          return;
        case 5: 
        case 6: 
          super.listener.formRow = 7;
          return;
        case 7: 
          return;
        default: 
          super.listener.formRow++;
          return;
        }
      }
      // Left and right switch within the pairs 3/4 and 5/6 and change values only on slots 2 and
      // 7. On any other slot the key is consumed without effect.
      if ((keyCode != Canvas.KEY_NUM4) && (action == Canvas.LEFT))
      {
        switch (super.listener.formRow)
        {
        // On slot 2, either horizontal key toggles genderChoice.
        case 2: 
          super.listener.genderChoice = (!super.listener.genderChoice);
          break;
        case 4: 
          super.listener.formRow = 3;
          break;
        case 6: 
          super.listener.formRow = 5;
          break;
        case 7: 
          // Slot 7 steps activityLevel, clamped to 0 up to activityTextIds.length - 1.
          if (super.listener.activityLevel > 0) {
            super.listener.activityLevel--;
          }
          break;
        default: 
          break;
        }
        return;
      }
      if ((keyCode != Canvas.KEY_NUM6) && (action == Canvas.RIGHT))
      {
        switch (super.listener.formRow)
        {
        case 2: 
          super.listener.genderChoice = (!super.listener.genderChoice);
          break;
        case 3: 
          super.listener.formRow = 4;
          break;
        case 5: 
          super.listener.formRow = 6;
          break;
        case 7: 
          if (super.listener.activityLevel < ExerciseData.activityTextIds.length - 1) {
            super.listener.activityLevel++;
          }
          break;
        default: 
          break;
        }
        return;
      }
      // Back leaves the form through leaveToMainMenu and nothing is saved.
      if (Engine.isLeftSoftKey(keyCode, action))
      {
        leaveToMainMenu();
        return;
      }
      // Every other pressed key, including the digit keys held back above and the star key, is
      // offered to multi-tap entry for the row under the cursor.
      handleDigitInput(keyCode, action, super.listener.formRow);
    }
  }
  
  /**
   * Used in state 2. Up and down move the selection through previousItem and nextItem. On screen
   * type 10 they are ignored, so only confirm (which pushes state 3 in handleMenuSelection) and
   * back work there. Unlike the form, FIRE counts here even when it comes from the 5 key.
   */
  private void handleMenuKeys(int type, int keyCode, int action)
  {
    if (type == 1) {
      if ((keyCode != Canvas.KEY_NUM2) && (action != Canvas.UP))
      {
        if ((keyCode != Canvas.KEY_NUM8) && (action != Canvas.DOWN))
        {
          if ((action == Canvas.FIRE) || (isRightSoftKey(keyCode, action)))
          {
            confirmAction();
            return;
          }
          // Back only calls showScreen(0). No goBack is made here, unlike the other handlers.
          if (isLeftSoftKey(keyCode, action)) {
            super.listener.showScreen((byte) 0);
          }
        }
        else if (super.listener.screenType != 10)
        {
          super.listener.nextItem();
          return;
        }
      }
      else if (super.listener.screenType != 10)
      {
        super.listener.previousItem();
        return;
      }
    }
  }
  
  /**
   * Drives an exercise session in state 3 through listener.exerciseStep and exerciseSlot, the
   * index into listener.exercises. Up and down scroll. Back either skips to the next exercise or
   * saves and exits. Confirm advances the step machine, and after any confirm a slot past the end
   * of exercises ends the session.
   */
  private void handleExerciseKeys(int type, int keyCode, int action)
  {
    if (type == 1)
    {
      // On these text steps, up and down first scroll the cached text block; the general screen
      // scroll below also runs for the same key.
      switch (super.listener.exerciseStep)
      {
      case 0: 
      case 1: 
      case 5: 
      case 6: 
      case 7: 
      case 101: 
        if (super.listener.currentScreen.cachedTextBlock != null) {
          if (action == Canvas.UP) {
            GameScreen.scrollTextBlock(super.listener.currentScreen.cachedTextBlock, true);
          } else if (action == Canvas.DOWN) {
            GameScreen.scrollTextBlock(super.listener.currentScreen.cachedTextBlock, false);
          }
        }
        break;
      default: 
        break;
      }
      if (action == Canvas.UP)
      {
        // Any exception from the screen scroll is swallowed, and the key still counts as handled.
        try {
          GameScreen.getInstance().scroll(GameConfig.scrollUp);
        }
        catch (Exception e) {}
        return;
      }
      if (action == Canvas.DOWN)
      {
        try {
          GameScreen.getInstance().scroll(GameConfig.scrollDown);
        }
        catch (Exception e) {}
        return;
      }
      // Back on step 101 or 6 moves to the next exercise, exactly as confirm does on step 100 when
      // finished is false. On any other step it returns to screen 0 and stores the level, the
      // place (1 at home, 0 away), the exercise index, slot, type and reps with the record, then
      // saves the session stats.
      if (isLeftSoftKey(keyCode, action))
      {
        // cachedTextBlock is dropped on every transition, so the next step does not reuse the old
        // text block.
        super.listener.currentScreen.cachedTextBlock = null;
        if (super.listener.exerciseStep == 101)
        {
          super.listener.currentScreen.loadSoftKeys(ExerciseData.softKeys[1]);
          super.listener.updateStats();
          super.listener.exerciseSlot++;
          super.listener.exerciseStep = 1;
          return;
        }
        if (super.listener.exerciseStep == 6)
        {
          super.listener.currentScreen.loadSoftKeys(ExerciseData.softKeys[1]);
          super.listener.updateStats();
          super.listener.exerciseSlot++;
          super.listener.exerciseStep = 1;
          return;
        }
        super.listener.goBack();
        super.listener.showScreen((byte) 0);
        // The trailing zero bytes leave the eighth argument at 0; the quiz handler passes 1 in
        // that position.
        TrainerStore.setDetails(super.listener.currentRecord, super
          .listener.level, !super.listener.atHome ? 0 : 1, (byte) super.listener.exercises[super.listener.exerciseSlot].index, super.listener.exerciseSlot, (byte) super.listener.exercises[super.listener.exerciseSlot].type, super.listener.reps, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
        
        TrainerStore.saveEntry(super.listener.currentRecord, (byte) 1);
        TrainerStore.saveSession(super.listener.statAgility, super.listener.statFlex, super.listener.statStrength, super.listener.statEndurance, super.listener.statSpeed, super.listener.statEnergy);
        return;
      }
      // Back or confirm advances the exercise step kept in exerciseStep. From 5, type 1
      // exercises go to 6, others go to 7. 6 goes to 7, and 7 goes to 8. From 8 the step returns
      // to 7 once, with counter 2, when the exercise data holds 2, otherwise it goes to 100. From
      // 100 the next exercise starts, or 101 if finished is set. 101 goes to 102, then back to 8.
      if ((isRightSoftKey(keyCode, action)) || ((action == Canvas.FIRE) && (keyCode != Canvas.KEY_NUM5)))
      {
        // Both values are reset before the step changes, on every confirm press.
        super.listener.currentScreen.cachedTextBlock = null;
        super.listener.textMeasured = false;
        if (super.listener.exerciseStep == 5)
        {
          if (super.listener.exercises[super.listener.exerciseSlot].type == 1)
          {
            super.listener.currentScreen.loadSoftKeys(ExerciseData.softKeys[11]);
            super.listener.exerciseStep = 6;
          }
          else
          {
            super.listener.exerciseStep = 7;
            super.listener.round = 1;
          }
        }
        else if (super.listener.exerciseStep == 6)
        {
          super.listener.currentScreen.loadSoftKeys(ExerciseData.softKeys[1]);
          super.listener.exerciseStep = 7;
          super.listener.round = 1;
        }
        else if (super.listener.exerciseStep == 7)
        {
          if (super.listener.exercises[super.listener.exerciseSlot].type == 1) {
            super.listener.currentScreen.loadSoftKeys(ExerciseData.stopSoftKeys[0]);
          }
          super.listener.exerciseStep = 8;
        }
        else if (super.listener.exerciseStep == 8)
        {
          if (super.listener.exercises[super.listener.exerciseSlot].type == 1)
          {
            super.listener.currentScreen.loadSoftKeys(ExerciseData.softKeys[1]);
            // Example: a type 1 exercise whose exerciseTargets row holds 2 in column 4 goes 7, 8,
            // 7 (round 2), 8 and then 100. With any other value it goes from 8 to 100 directly.
            // Other exercise types read the same marker from warmUpTargets column 2.
            if ((super.listener.round == 1) && (ExerciseData.exerciseTargets[super.listener.exercises[super.listener.exerciseSlot].index][super.listener.level][4] == 2))
            {
              super.listener.exerciseStep = 7;
              super.listener.round = 2;
            }
            else
            {
              super.listener.exerciseStep = 100;
              super.listener.round = 1;
            }
          }
          else if ((super.listener.round == 1) && (ExerciseData.warmUpTargets[super.listener.exercises[super.listener.exerciseSlot].index][2] == 2))
          {
            super.listener.exerciseStep = 7;
            super.listener.round = 2;
          }
          else
          {
            super.listener.exerciseStep = 100;
            super.listener.round = 1;
          }
        }
        else if (super.listener.exerciseStep == 100)
        {
          if (!super.listener.finished)
          {
            super.listener.currentScreen.loadSoftKeys(ExerciseData.softKeys[1]);
            super.listener.updateStats();
            super.listener.exerciseSlot++;
            super.listener.exerciseStep = 1;
          }
          else
          {
            super.listener.currentScreen.loadSoftKeys(ExerciseData.softKeys[11]);
            super.listener.exerciseStep = 101;
            super.listener.finished = false;
          }
        }
        else if (super.listener.exerciseStep == 101)
        {
          super.listener.currentScreen.loadSoftKeys(ExerciseData.softKeys[1]);
          super.listener.exerciseStep = 102;
        }
        else if (super.listener.exerciseStep == 102)
        {
          super.listener.exerciseStep = 8;
        }
        else if ((super.listener.exerciseStep == 1) && (super.listener.hintPending))
        {
          // The step-specific branches above are tested first. So hintPending only diverts step 1,
          // to step 2, and does so once, because the flag is cleared.
          super.listener.exerciseStep = 2;
          super.listener.hintPending = false;
        }
        else if ((super.listener.exercises[super.listener.exerciseSlot].index == 21) && (super.listener.exerciseStep < 5))
        {
          // Exercise index 21 jumps from any step below 5 straight to 5, skipping the intermediate
          // steps.
          super.listener.exerciseStep = 5;
        }
        else if (super.listener.exerciseStep < 9)
        {
          super.listener.exerciseStep++;
          if ((super.listener.exercises[super.listener.exerciseSlot].type == 0) && (super.listener.exerciseStep == 9))
          {
            super.listener.currentScreen.loadSoftKeys(ExerciseData.softKeys[1]);
            super.listener.updateStats();
            super.listener.exerciseSlot++;
            super.listener.exerciseStep = 1;
          }
        }
        else if (super.listener.exerciseStep == 9)
        {
          super.listener.updateStats();
          super.listener.exerciseSlot++;
          super.listener.exerciseStep = 1;
        }
        // Checked after every confirm, including the ones that just incremented exerciseSlot. The
        // session therefore ends on the same press that moves past the last exercise, before
        // exercises[exerciseSlot] is read again. The record is deactivated and saved, and state
        // 15, handled by handleQuizKeys, is pushed.
        if (super.listener.exerciseSlot >= super.listener.exercises.length)
        {
          TrainerStore.deactivate(super.listener.currentRecord);
          // At level 1 the stored group half flag is left as it is.
          if (super.listener.level != 1) {
            // Refills the record from its own stored fields, but with the group half flag
            // inverted: 0 becomes 1 and any other value becomes 0.
            TrainerStore.fillEntry(super.listener.currentRecord, (String)super.listener.currentRecord[(TrainerStore.NAME_SLOT + 1)], ((Integer)super.listener.currentRecord[(TrainerStore.AGE_SLOT + 1)]).intValue(), ((Boolean)super.listener.currentRecord[(TrainerStore.GENDER_SLOT + 1)]).booleanValue(), ((Integer)super.listener.currentRecord[(TrainerStore.WEIGHT_KG_SLOT + 1)]).intValue(), ((Integer)super.listener.currentRecord[(TrainerStore.WEIGHT_DECIMAL_SLOT + 1)]).intValue(), ((Integer)super.listener.currentRecord[(TrainerStore.HEIGHT_M_SLOT + 1)]).intValue(), ((Integer)super.listener.currentRecord[(TrainerStore.HEIGHT_CM_SLOT + 1)]).intValue(), ((Integer)super.listener.currentRecord[(TrainerStore.GROUP_HALF_SLOT + 1)]).intValue() == 0 ? 1 : 0, ((Integer)super.listener.currentRecord[(TrainerStore.ACTIVITY_SLOT + 1)]).intValue());
          }
          TrainerStore.saveEntry(super.listener.currentRecord, (byte) 1);
          super.listener.goBack();
          super.listener.pushState((short) 15);
        }
      }
    }
  }
  
  /**
   * Only states 7, 12 and 14 pop back to state 2 and screen 0. The form reaches this method in
   * states 7 and 14, and any other state ignores the call.
   */
  private void leaveToMainMenu()
  {
    switch (super.listener.state)
    {
    case 7: 
    case 12: 
    case 14: 
      super.listener.popState((short) 2);
      super.listener.showScreen((byte) 0);
      break;
    default: 
      break;
    }
  }
  
  /**
   * Applies the confirm key for the current state. States 7 and 14 validate the form buffers: 0 is
   * the name, and 1, 3, 4, 5 and 6 are parsed as numbers. The profile is then either saved and the
   * handler moves on, or a code is left in formMessage.
   */
  private void confirmAction()
  {
    switch (super.listener.state)
    {
    case 0: 
      super.listener.setSoundEnabled(!super.listener.soundEnabled);
      return;
    case 2: 
      handleMenuSelection();
      return;
    case 3: 
      return;
    case 5: 
      super.listener.goBack();
      return;
    case 6: 
      super.listener.goBack();
      return;
    case 7: 
      // At most five records are created. With five already present, confirm leaves the form for
      // screen 1 without saving.
      if (super.listener.records.size() < 5)
      {
        // Buffer 2 is not checked, because row 2 only toggles genderChoice and handleDigitInput
        // never types there. A length is never negative, so buffer 4 may be empty, and it then
        // yields weightDecimal 0.
        if ((super.listener.textBuffers[0].length() > 0) && (super.listener.textBuffers[1].length() > 0) && (super.listener.textBuffers[3].length() > 0) && (super.listener.textBuffers[4].length() >= 0) && (super.listener.textBuffers[5].length() > 0) && (super.listener.textBuffers[6].length() > 0))
        {
          try
          {
            // Only the weight decimal has its own fallback to 0; a parse failure in any other
            // number field is caught by the outer handler instead.
            int weightDecimal = 0;
            if (super.listener.textBuffers[4].length() > 0) {
              try {
                weightDecimal = Integer.parseInt(super.listener.textBuffers[4].toString().trim());
              }
              catch (Exception e) {
                weightDecimal = 0;
              }
            }
            if (TrainerStore.containsName(super.listener.records, super.listener.textBuffers[0].toString().trim())) {
              // A name already present sets formMessage to 32 and creates nothing.
              super.listener.formMessage = 32;
            }
            else {
              // genderChoice is stored inverted. A new entry gets 0 in the position where the edit
              // path passes groupHalf.
              Object[] entry = TrainerStore.newEntry(super.listener.textBuffers[0].toString().trim(), Integer.parseInt(super.listener.textBuffers[1].toString().trim()), !super.listener.genderChoice, Integer.parseInt(super.listener.textBuffers[3].toString().trim()), weightDecimal, Integer.parseInt(super.listener.textBuffers[5].toString().trim()), Integer.parseInt(super.listener.textBuffers[6].toString().trim()), 0, super.listener.activityLevel);
              
              super.listener.addRecord(entry);
              // findRecord runs after addRecord, so the lookup by the trimmed name can see the new
              // entry.
              super.listener.findRecord(super.listener.textBuffers[0].toString().trim());
              TrainerStore.saveEntry(entry, (byte) 1);
            }
          }
          catch (Exception e) {}
          // Navigation happens only while formMessage is still -1. A parse failure in a required
          // field is swallowed above and leaves formMessage unchanged.
          if (super.listener.formMessage == -1)
          {
            // testChosen, set by main menu item 1, sends a new profile straight to state 17, the
            // test handler. Otherwise state 16 follows.
            if (super.listener.testChosen)
            {
              super.listener.goBack();
              super.listener.pushState((short) 17);
              return;
            }
            super.listener.goBack();
            super.listener.pushState((short) 16);
            return;
          }
          break;
        }
        // Any required field left empty sets formMessage to 39.
        super.listener.formMessage = 39;
        return;
      }
      super.listener.goBack();
      super.listener.showScreen((byte) 1);
      return;
    case 8: 
    case 10: 
      super.listener.goBack();
      return;
    case 14: 
      // Editing uses the same required-field check. When that check fails, it breaks out without
      // setting formMessage.
      if ((super.listener.textBuffers[0].length() > 0) && (super.listener.textBuffers[1].length() > 0) && (super.listener.textBuffers[3].length() > 0) && (super.listener.textBuffers[4].length() >= 0) && (super.listener.textBuffers[5].length() > 0) && (super.listener.textBuffers[6].length() > 0)) {
        try {
          int groupHalf = 0;
          int weightDecimal = 0;
          if (super.listener.textBuffers[4].length() > 0) {
            try
            {
              weightDecimal = Integer.parseInt(super.listener.textBuffers[4].toString().trim());
            }
            catch (Exception e) {
              weightDecimal = 0;
            }
          }
          // Preserves the group half flag when it is 1. Any other stored value is saved as 0.
          if (((Integer)super.listener.currentRecord[(TrainerStore.GROUP_HALF_SLOT + 1)]).intValue() == 1) {
            groupHalf = 1;
          }
          boolean inUse = false;
          String name = super.listener.textBuffers[0].toString().trim();
          // The duplicate check is skipped when the new name equals the record's stored name
          // ignoring case, so a profile can be saved under its current name or a re-cased one.
          if (!name.toLowerCase().equals(((String)super.listener.currentRecord[(TrainerStore.NAME_SLOT + 1)]).toLowerCase())) {
            inUse = TrainerStore.containsName(super.listener.records, name);
          }
          if (!inUse) {
            TrainerStore.fillEntry(super.listener.currentRecord, super.listener.textBuffers[0].toString().trim(), Integer.parseInt(super.listener.textBuffers[1].toString().trim()), !super.listener.genderChoice, Integer.parseInt(super.listener.textBuffers[3].toString().trim()), weightDecimal, Integer.parseInt(super.listener.textBuffers[5].toString().trim()), Integer.parseInt(super.listener.textBuffers[6].toString().trim()), groupHalf, super.listener.activityLevel);
            
            TrainerStore.saveEntry(super.listener.currentRecord, (byte) 1);
          }
          if (inUse) {
            super.listener.formMessage = 32;
          } else {
            super.listener.findRecord(super.listener.textBuffers[0].toString().trim());
          }
        }
        catch (Exception e) {}
        // As in state 7, the handler moves on only while formMessage is still -1. A duplicate name
        // keeps the form open with message 32.
        if (super.listener.formMessage == -1)
        {
          super.listener.goBack();
          super.listener.pushState((short) 16);
        }
      }
      break;
    default: 
      break;
    }
  }
  
  /**
   * Acts on listener.itemIndex within the menu chosen by listener.screenType. showScreen selects
   * another menu screen, and pushState moves to one of the states that handleKey dispatches.
   */
  private void handleMenuSelection()
  {
    switch (super.listener.screenType)
    {
    case 0: 
      switch (super.listener.itemIndex)
      {
      // If TrainerStore reports an active record, that record is loaded and screen 7 offers to
      // resume or discard it. Otherwise profile selection on screen 1 opens. resuming and
      // resumeFields are reset first in both cases.
      case 0: 
        super.listener.resuming = false;
        super.listener.resumeFields = new String[6];
        String name;
        if ((name = TrainerStore.getActiveName(super.listener.records)) != null)
        {
          super.listener.findRecord(name);
          super.listener.showScreen((byte) 7);
        }
        else
        {
          super.listener.showScreen((byte) 1);
        }
        break;
      // Items 1 and 2 set flags that later steps use to choose where to go. confirmAction and the
      // profile list read testChosen, and the list reads progressChosen when it is empty.
      case 1: 
        super.listener.testChosen = true;
        super.listener.showScreen((byte) 1);
        break;
      case 2: 
        super.listener.progressChosen = true;
        super.listener.showScreen((byte) 8);
        break;
      case 3: 
        super.listener.showScreen((byte) 2);
        break;
      case 4: 
        super.listener.stop();
        break;
      default: 
        break;
      }
      return;
    // States 12 and 13 both use handleProfileListKeys: 13 deletes the chosen record and 12 selects
    // it. State 7 is the new-profile form.
    case 1: 
      switch (super.listener.itemIndex)
      {
      case 0: 
        super.listener.pushState((short) 12);
        break;
      case 1: 
        super.listener.pushState((short) 7);
        break;
      case 2: 
        super.listener.pushState((short) 13);
        break;
      default: 
        break;
      }
      return;
    case 2: 
      switch (super.listener.itemIndex)
      {
      case 0: 
        // Sound is initialised only when it is switched on. The new flag is then written with
        // saveAll as a one-element vector holding the pair (Byte 1, Boolean enabled).
        super.listener.setSoundEnabled(!super.listener.soundEnabled);
        if (super.listener.soundEnabled) {
          super.listener.initSound(true);
        }
        Vector vector = new Vector();
        Object[] data = new Object[2];
        data[0] = new Byte((byte) 1);
        data[1] = new Boolean(super.listener.soundEnabled);
        vector.addElement(data);
        TrainerStore.saveAll(vector, (byte) 1);
        return;
      case 1: 
        super.listener.pushState((short) 5);
        return;
      case 2: 
        super.listener.pushState((short) 6);
        return;
      case 3: 
        // The MIDlet platformRequest is asked to open text 8 from mainTexts, and the application
        // then stops. If the platform reports ConnectionNotFoundException, state 10 is pushed
        // instead, and its confirm key only goes back.
        try
        {
          super.listener.midlet.platformRequest(super.listener.mainTexts.getText(8));
          super.listener.stop();
        }
        catch (ConnectionNotFoundException e)
        {
          super.listener.pushState((short) 10);
        }
        return;
      default: 
        return;
      }
    case 3: 
      switch (super.listener.itemIndex)
      {
      case 0: 
        super.listener.showScreen((byte) 4);
        break;
      case 1: 
        super.listener.pushState((short) 14);
        break;
      default: 
        break;
      }
      return;
    case 4: 
      switch (super.listener.itemIndex)
      {
      // atHome records the home (item 0) or away (item 1) choice. It becomes the place flag saved
      // with progress and quiz data, and it decides whether saveHistories writes slot 1.
      case 0: 
        super.listener.showScreen((byte) 5);
        super.listener.atHome = true;
        break;
      case 1: 
        super.listener.showScreen((byte) 6);
        super.listener.atHome = false;
        break;
      default: 
        break;
      }
      return;
    case 5: 
      switch (super.listener.itemIndex)
      {
      // Example: item 0 gives level 0 and item 1 gives level 2, so level 1 is never chosen from
      // this screen.
      case 0: 
      case 1: 
        super.listener.level = super.listener.itemIndex;
        if (super.listener.level == 1) {
          super.listener.level = 2;
        }
        super.listener.showScreen((byte) 10);
        break;
      default: 
        break;
      }
      return;
    case 6: 
      switch (super.listener.itemIndex)
      {
      case 0: 
      case 1: 
      case 2: 
        // Items 0 to 2 map directly to levels 0 to 2. When the progress chart was requested, chart
        // state 19 follows instead of screen 10.
        super.listener.level = super.listener.itemIndex;
        if (super.listener.progressChartChosen) {
          super.listener.pushState((short) 19);
        } else {
          super.listener.showScreen((byte) 10);
        }
        break;
      default: 
        break;
      }
      return;
    case 7: 
      switch (super.listener.itemIndex)
      {
      case 0: 
        super.listener.resuming = true;
        // A record left during the quiz resumes at its saved question phase and answer. Otherwise a
        // training session starts, or resumes, in state 3.
        if (((Integer)super.listener.currentRecord[(TrainerStore.IN_QUIZ_SLOT + 1)]).intValue() == 1)
        {
          super.listener.quizPhase = ((Integer)super.listener.currentRecord[(TrainerStore.QUIZ_PHASE_SLOT + 1)]).intValue();
          super.listener.answerIndex = ((byte)((Integer)super.listener.currentRecord[(TrainerStore.ANSWER_SLOT + 1)]).intValue());
          super.listener.pushState((short) 15);
        }
        else
        {
          super.listener.pushState((short) 3);
        }
        break;
      // The active record is deactivated and saved, and profile selection opens.
      case 1: 
        TrainerStore.deactivate(super.listener.currentRecord);
        TrainerStore.saveEntry(super.listener.currentRecord, (byte) 1);
        super.listener.resuming = false;
        super.listener.showScreen((byte) 1);
        break;
      default: 
        break;
      }
      return;
    case 8: 
      switch (super.listener.itemIndex)
      {
      case 0: 
        // Both chart items go through profile selection in state 12. The flag set here makes the
        // list handler go on to state 20 or to screen 9.
        super.listener.progressChartChosen = true;
        super.listener.pushState((short) 12);
        break;
      case 1: 
        super.listener.typeChartChosen = true;
        super.listener.pushState((short) 12);
        break;
      case 2: 
        super.listener.pushState((short) 19);
        break;
      default: 
        break;
      }
      return;
    case 9: 
      // chartType is stored before the range check, so any item is stored, but only items 0 to 3
      // open chart state 21.
      super.listener.chartType = super.listener.itemIndex;
      switch (super.listener.itemIndex)
      {
      case 0: 
      case 1: 
      case 2: 
      case 3: 
        super.listener.pushState((short) 21);
        break;
      default: 
        break;
      }
      return;
    // Every item on screen 10 starts exercise state 3.
    case 10: 
      super.listener.pushState((short) 3);
      return;
    default: 
      break;
    }
  }
  
  /**
   * Both transition hooks do nothing; handleKey reads listener.state afresh for each event.
   */
  public final void enterState(short state) {}
  
  public final void leaveState(short oldState, short newState) {}
  
  /*
   * Multi-tap text entry: pressing the same digit key again within 800 ms
   * cycles through that key's characters, otherwise the cursor advances.
   */
  private void handleDigitInput(int keyCode, int action, int slot)
  {
    // Row 7 is changed only by left and right in handleProfileFormKeys, so no text is typed for
    // it.
    if (slot == 7) {
      return;
    }
    // Each slot uses one character layout, and keypadChars[layout][digit] lists the characters
    // that a key cycles through.
    byte keypadLayout = ExerciseData.keypadLayouts[slot];
    int digit = -1;
    switch (keyCode)
    {
    case Canvas.KEY_STAR: 
      // The star key only deletes while more than one character is present, so it never empties
      // the slot. The LEFT path below can go down to -1. Both reset the tap state, so the next
      // digit starts a fresh character.
      if (super.listener.lastCharIndexes[slot] > 0)
      {
        super.listener.lastCharIndexes[slot]--;
        super.listener.textBuffers[slot].setLength(super.listener.lastCharIndexes[slot] + 1);
        super.listener.tapCounts[slot] = 0;
        super.listener.lastDigits[slot] = 0;
      }
      break;
    case Canvas.KEY_NUM0: 
      // Digits 0 and 1 count only on rows 1 and 3 to 6. On row 0 they do nothing, and row 2
      // refuses every digit.
      if ((super.listener.formRow == 1) || (super.listener.formRow == 3) || (super.listener.formRow == 4) || (super.listener.formRow == 5) || (super.listener.formRow == 6)) {
        digit = 0;
      }
      break;
    case Canvas.KEY_NUM1: 
      if ((super.listener.formRow == 1) || (super.listener.formRow == 3) || (super.listener.formRow == 4) || (super.listener.formRow == 5) || (super.listener.formRow == 6)) {
        digit = 1;
      }
      break;
    case Canvas.KEY_NUM2: 
      if (super.listener.formRow != 2) {
        digit = 2;
      }
      break;
    case Canvas.KEY_NUM3: 
      if (super.listener.formRow != 2) {
        digit = 3;
      }
      break;
    case Canvas.KEY_NUM4: 
      if (super.listener.formRow != 2) {
        digit = 4;
      }
      break;
    case Canvas.KEY_NUM5: 
      if (super.listener.formRow != 2) {
        digit = 5;
      }
      break;
    case Canvas.KEY_NUM6: 
      if (super.listener.formRow != 2) {
        digit = 6;
      }
      break;
    case Canvas.KEY_NUM7: 
      if (super.listener.formRow != 2) {
        digit = 7;
      }
      break;
    case Canvas.KEY_NUM8: 
      if (super.listener.formRow != 2) {
        digit = 8;
      }
      break;
    case Canvas.KEY_NUM9: 
      if (super.listener.formRow != 2) {
        digit = 9;
      }
      break;
    default: 
      // Keys other than the digits and star end here and leave the tap timer untouched.
      switch (action)
      {
      case Canvas.LEFT: 
        if (super.listener.lastCharIndexes[slot] != -1)
        {
          super.listener.lastCharIndexes[slot]--;
          super.listener.textBuffers[slot].setLength(super.listener.lastCharIndexes[slot] + 1);
          super.listener.tapCounts[slot] = 0;
          super.listener.lastDigits[slot] = 0;
        }
        break;
      default: 
        break;
      }
      return;
    }
    // Star, and digits refused on this row, leave digit at -1, so nothing more changes.
    if (digit != -1)
    {
      // Example for a key with 3 characters: repeated taps within 800 ms give counts 0, 1 and 2,
      // then wrap to 0. lastTapTime is one field shared by all slots, while lastDigits is kept per
      // slot.
      if ((digit == super.listener.lastDigits[slot]) && (System.currentTimeMillis() - super.listener.lastTapTime <= 800L))
      {
        super.listener.tapCounts[slot]++;
        int length = ExerciseData.keypadChars[keypadLayout][super.listener.lastDigits[slot]].length;
        if (super.listener.tapCounts[slot] == length) {
          super.listener.tapCounts[slot] = 0;
        }
      }
      else
      {
        // Example: with maxLengths[slot] 3 and the buffer full at index 2, a new digit raises the
        // index to 3. That equals the limit, so the index steps back to 2 and the last character
        // is overwritten instead of appended.
        super.listener.lastCharIndexes[slot]++;
        if (super.listener.lastCharIndexes[slot] == ExerciseData.maxLengths[slot]) {
          super.listener.lastCharIndexes[slot]--;
        } else if (super.listener.textBuffers[slot].length() < super.listener.lastCharIndexes[slot] + 1) {
          super.listener.textBuffers[slot].setLength(super.listener.lastCharIndexes[slot] + 1);
        }
        super.listener.lastDigits[slot] = ((byte)digit);
        super.listener.tapCounts[slot] = 0;
      }
      // Writes the character into the slot at index lastCharIndexes[slot], the index of the last
      // character, so -1 means empty and the buffer is kept at lastCharIndexes + 1 characters.
      // The character is keypadChars[keypadLayout][digit][tap count].
      super.listener.textBuffers[slot].setCharAt(super.listener.lastCharIndexes[slot], ExerciseData.keypadChars[keypadLayout][super.listener.lastDigits[slot]][super.listener.tapCounts[slot]]);
      super.listener.lastTapTime = System.currentTimeMillis();
    }
  }
  
  /**
   * Only queues the press; the work happens later in handleKey. After release the queue is null
   * and the press is dropped.
   */
  public final void keyPressed(int key)
  {
    if (this.keys != null) {
      this.keys.push(key, 1);
    }
  }
  
  public final void keyReleased(int key)
  {
    if (this.keys != null) {
      this.keys.push(key, 2);
    }
  }
  
  /**
   * Callers pass the game action as the second argument, here and in isRightSoftKey.
   */
  private static boolean isLeftSoftKey(int keyCode, int type)
  {
    return Engine.isLeftSoftKey(keyCode, type);
  }
  
  private static boolean isRightSoftKey(int keyCode, int type)
  {
    return Engine.isRightSoftKey(keyCode, type);
  }
  
  /**
   * Used for states 12 and 13. The selection moves through listener.lines with a five-line window
   * starting at firstLine and wraps at both ends. In state 13 confirm deletes the selected record;
   * in state 12 it selects that record and routes on the chosen flags.
   */
  private void handleProfileListKeys(int type, int keyCode, int action)
  {
    if (type == 1) {
      if ((keyCode == Canvas.KEY_NUM2) || (action == Canvas.UP))
      {
        super.listener.itemIndex -= 1;
        if (super.listener.itemIndex < 0)
        {
          // The list shows a window of 5 lines starting at firstLine. Wrapping up from the top
          // selects the last line and scrolls it into view. Example: with 8 lines, the selection
          // goes to 7 and firstLine to 3, showing lines 3 to 7.
          super.listener.itemIndex = ((byte)(super.listener.lines.length - 1));
          super.listener.firstLine = ((byte)(super.listener.itemIndex - 5 + 1));
          if (super.listener.firstLine < 0) {
            super.listener.firstLine = 0;
          }
        }
        else if (super.listener.itemIndex < super.listener.firstLine)
        {
          super.listener.firstLine -= 1;
        }
      }
      else if ((keyCode == Canvas.KEY_NUM8) || (action == Canvas.DOWN))
      {
        super.listener.itemIndex += 1;
        if (super.listener.itemIndex >= super.listener.lines.length)
        {
          super.listener.itemIndex = 0;
          super.listener.firstLine = 0;
        }
        if (super.listener.itemIndex > super.listener.firstLine + 5 - 1)
        {
          super.listener.firstLine += 1;
        }
      }
      else if ((action == Canvas.FIRE) || (isRightSoftKey(keyCode, action)))
      {
        // The record is saved with flag 0 and then removed from records, while the other saves in
        // this class use 1. The list is rebuilt from the remaining names, and the selection is
        // clamped to the new last index, which is -1 once the list is empty.
        if (super.listener.state == 13)
        {
          if ((super.listener.records != null) && (super.listener.records.size() > 0))
          {
            TrainerStore.saveEntry((Object[])super.listener.records.elementAt(super.listener.itemIndex), (byte) 0);
            super.listener.records.removeElementAt(super.listener.itemIndex);
            String[] names = TrainerStore.getNames(super.listener.records);
            super.listener.setLines(names);
            if (super.listener.itemIndex >= names.length) {
              super.listener.itemIndex = ((byte)(names.length - 1));
            }
          }
          else
          {
            super.listener.goBack();
            super.listener.showScreen((byte) 1);
          }
          return;
        }
        if ((super.listener.records != null) && (super.listener.records.size() > 0))
        {
          super.listener.selectRecord(super.listener.itemIndex);
          // The flags are tested in this order, so testChosen wins over the chart flags if several
          // are set. With none set, screen 3 opens, where item 0 leads to screen 4 and item 1 to
          // the edit form in state 14.
          if (super.listener.testChosen)
          {
            super.listener.goBack();
            super.listener.pushState((short) 17);
          }
          else if (super.listener.progressChartChosen)
          {
            super.listener.goBack();
            super.listener.pushState((short) 20);
          }
          else if (super.listener.typeChartChosen)
          {
            super.listener.goBack();
            super.listener.showScreen((byte) 9);
          }
          else
          {
            super.listener.goBack();
            super.listener.showScreen((byte) 3);
          }
        }
        else
        {
          // An empty list returns to the chart menu (screen 8) when progress was chosen from the
          // main menu, and otherwise to profile selection.
          super.listener.goBack();
          if (super.listener.progressChosen) {
            super.listener.showScreen((byte) 8);
          } else {
            super.listener.showScreen((byte) 1);
          }
        }
      }
      else if (isLeftSoftKey(keyCode, action))
      {
        super.listener.goBack();
        super.listener.showScreen((byte) 0);
      }
    }
  }
  
  /**
   * Runs state 15. quizPhase 0 is for choosing among answers, and phase 1 shows a scrollable text
   * block. questionNumber counts completed items up to 5.
   */
  private void handleQuizKeys(int type, int keyCode, int action)
  {
    if (type == 1)
    {
      switch (super.listener.quizPhase)
      {
      case 1: 
        if (super.listener.currentScreen.cachedTextBlock != null) {
          if (action == Canvas.UP) {
            GameScreen.scrollTextBlock(super.listener.currentScreen.cachedTextBlock, true);
          } else if (action == Canvas.DOWN) {
            GameScreen.scrollTextBlock(super.listener.currentScreen.cachedTextBlock, false);
          }
        }
        break;
      default: 
        break;
      }
      if ((action == Canvas.FIRE) || (isRightSoftKey(keyCode, action)))
      {
        super.listener.currentScreen.cachedTextBlock = null;
        // Back alternates quizPhase between 1 and 0. Leaving 1 completes an exercise and
        // resets the answer cursor. After the fifth exercise, state 18 is pushed.
        if (super.listener.quizPhase == 1)
        {
          super.listener.questionNumber++;
          super.listener.textMeasured = false;
          super.listener.updateStats();
          super.listener.answerIndex = 0;
          super.listener.quizPhase = 0;
        }
        else
        {
          super.listener.quizPhase = 1;
        }
        // Example: with questionNumber 4, confirm in phase 1 makes it 5 and sets phase 0, and
        // result state 18 is pushed in the same press.
        if (super.listener.questionNumber >= 5)
        {
          super.listener.goBack();
          super.listener.pushState((short) 18);
        }
      }
      else if (isLeftSoftKey(keyCode, action))
      {
        // Back saves the quiz position: 1 in the position that exercise saves leave at 0, then
        // quizPhase, questionNumber, the question id from questionOrder, and answerIndex.
        // handleKey calls this handler only in state 15, so the id always comes from
        // questionOrder[questionNumber].
        TrainerStore.setDetails(super.listener.currentRecord, super.listener.level, !super.listener.atHome ? 0 : 1, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 1, (byte) super.listener.quizPhase, super.listener.questionNumber, (byte) (super.listener.state == 15 ? super.listener.questionOrder[super.listener.questionNumber] : 0), super.listener.answerIndex);
        
        TrainerStore.saveEntry(super.listener.currentRecord, (byte) 1);
        TrainerStore.saveSession(super.listener.statAgility, super.listener.statFlex, super.listener.statStrength, super.listener.statEndurance, super.listener.statSpeed, super.listener.statEnergy);
        
        super.listener.goBack();
        super.listener.showScreen((byte) 0);
      }
      // While quizPhase is 0, the answer cursor wraps at both ends of answers.
      if (super.listener.quizPhase == 0) {
        // This runs after the confirm and back branches. Those keys are not UP or DOWN, so a
        // single press never both confirms and moves the cursor.
        if (action == Canvas.UP)
        {
          super.listener.answerIndex -= 1;
          if (super.listener.answerIndex < 0) {
            super.listener.answerIndex = ((byte)(super.listener.answers.length - 1));
          }
        }
        else if (action == Canvas.DOWN)
        {
          super.listener.answerIndex += 1;
          if (super.listener.answerIndex >= super.listener.answers.length) {
            super.listener.answerIndex = 0;
          }
        }
      }
    }
  }
  
  /**
   * Used for state 16, which confirmAction pushes after a profile is saved. Up and down scroll the
   * cached text block, confirm moves to the home/away screen 4, and back goes to screen 0.
   */
  private void handleBodyIndexKeys(int type, int keyCode, int action)
  {
    if (type == 1) {
      if (action == Canvas.UP)
      {
        GameScreen.scrollTextBlock(super.listener.currentScreen.cachedTextBlock, true);
      }
      else if (action == Canvas.DOWN)
      {
        GameScreen.scrollTextBlock(super.listener.currentScreen.cachedTextBlock, false);
      }
      else if ((action == Canvas.FIRE) || (isRightSoftKey(keyCode, action)))
      {
        super.listener.goBack();
        super.listener.showScreen((byte) 4);
      }
      else if (isLeftSoftKey(keyCode, action))
      {
        super.listener.goBack();
        super.listener.showScreen((byte) 0);
      }
    }
  }
  
  /**
   * State 17 steps testPhase from 0 to 3 on confirm. Back in any phase leaves for screen 0 without
   * saving the speed.
   */
  private void handleTestKeys(int type, int keyCode, int action)
  {
    if (type == 1)
    {
      switch (super.listener.testPhase)
      {
      case 0: 
      case 1: 
      case 3: 
        if (action == Canvas.UP)
        {
          GameScreen.scrollTextBlock(super.listener.currentScreen.cachedTextBlock, true);
        }
        else if (action == Canvas.DOWN)
        {
          GameScreen.scrollTextBlock(super.listener.currentScreen.cachedTextBlock, false);
        }
        else
        {
          if ((action != Canvas.FIRE) && (!isRightSoftKey(keyCode, action))) {
            break;
          }
          super.listener.currentScreen.cachedTextBlock = null;
        }
        break;
      // In phase 2, up and down do not scroll, and FIRE still advances but keeps the cached text
      // block; only the right soft key clears it.
      case 2: 
        if (isRightSoftKey(keyCode, action)) {
          super.listener.currentScreen.cachedTextBlock = null;
        }
        break;
      default: 
        break;
      }
      if ((action == Canvas.FIRE) || (isRightSoftKey(keyCode, action)))
      {
        // testPhase runs from 0 to 3. Reaching 2 and 3 shows a message, and going past 3 saves the
        // counters and leaves. Message errors are ignored so the step still advances.
        super.listener.testPhase++;
        try
        {
          if (super.listener.testPhase == 2)
          {
            GameScreen.getInstance().loadSoftKeys(ExerciseData.stopSoftKeys[0]);
          }
          if (super.listener.testPhase == 3)
          {
            GameScreen.getInstance().loadSoftKeys(ExerciseData.softKeys[1]);
          }
        }
        catch (Exception e) {}
        // Example: confirm in phase 3 makes testPhase 4, which saves statSpeed and returns to
        // screen 0.
        if (super.listener.testPhase > 3)
        {
          saveTestSpeed();
          super.listener.goBack();
          super.listener.showScreen((byte) 0);
        }
      }
      else if (isLeftSoftKey(keyCode, action))
      {
        super.listener.goBack();
        super.listener.showScreen((byte) 0);
      }
    }
  }
  
  /**
   * State 18: confirm and back behave the same. Both save the score histories and return to screen
   * 0, so the results are kept whichever key leaves.
   */
  private void handleResultKeys(int type, int keyCode, int action)
  {
    if (type == 1) {
      if ((action == Canvas.FIRE) || (isRightSoftKey(keyCode, action)))
      {
        saveHistories();
        super.listener.goBack();
        super.listener.showScreen((byte) 0);
      }
      else if (isLeftSoftKey(keyCode, action))
      {
        saveHistories();
        super.listener.goBack();
        super.listener.showScreen((byte) 0);
      }
    }
  }
  
  /**
   * States 19 to 21 react only to confirm. State 21 returns to the chart type menu on screen 9,
   * and the other two return to the chart menu on screen 8. Back is ignored here.
   */
  private void handleChartKeys(int type, int keyCode, int action)
  {
    if (type == 1) {
      if ((action == Canvas.FIRE) || (isRightSoftKey(keyCode, action)))
      {
        super.listener.goBack();
        if (super.listener.state == 21) {
          super.listener.showScreen((byte) 9);
        } else {
          super.listener.showScreen((byte) 8);
        }
      }
    }
  }
  
  /**
   * Converts each session stat to a score and passes it to insertValue under its stat slot, then
   * saves the record once at the end.
   */
  private void saveHistories()
  {
    // Energy is converted inline with the same formula that scale uses.
    int value = GameConfig.maxScore * super.listener.statEnergy / (100 * GameConfig.percentFull);
    
    // Stat slots used here are 5 for energy and 4 for agility (level 0 only). Slot 1 holds
    // strength (level 0 away from home, or level 1), slot 0 flex (levels 0 and 2), and
    // slot 2 endurance (always).
    TrainerStore.insertValue(super.listener.currentRecord, (byte) 5, value);
    if (super.listener.level == 0)
    {
      value = GameConfig.maxScore * super.listener.statAgility / (100 * GameConfig.percentFull);
      
      TrainerStore.insertValue(super.listener.currentRecord, (byte) 4, value);
    }
    if (((super.listener.level == 0) && (!super.listener.atHome)) || (super.listener.level == 1)) {
      TrainerStore.insertValue(super.listener.currentRecord, (byte) 1, scale(super.listener.statStrength));
    }
    if ((super.listener.level == 0) || (super.listener.level == 2)) {
      TrainerStore.insertValue(super.listener.currentRecord, (byte) 0, scale(super.listener.statFlex));
    }
    TrainerStore.insertValue(super.listener.currentRecord, (byte) 2, scale(super.listener.statEndurance));
    
    TrainerStore.saveEntry(super.listener.currentRecord, (byte) 1);
  }
  
  /**
   * Multiplies before dividing, so the integer division truncates only once. Example: if maxScore
   * were 10 and percentFull 1, a stat of 57 would give 570 / 100 = 5.
   */
  private static int scale(int value)
  {
    return GameConfig.maxScore * value / (100 * GameConfig.percentFull);
  }
  
  /**
   * Called once testPhase passes 3.
   */
  private void saveTestSpeed()
  {
    // Speed goes into slot 3 unscaled, unlike the values written by saveHistories.
    TrainerStore.insertValue(super.listener.currentRecord, (byte) 3, super.listener.statSpeed);
    TrainerStore.saveEntry(super.listener.currentRecord, (byte) 1);
  }
}
