/*
 * Turns a tagged formula string into one arithmetic drill view and forwards later calls to it.
 * setFormula picks a path by tag: vertical exercise, vertical show, then horizontal exercise or
 * show. The vertical paths strip the tags, read the operator, split out operands and result, and
 * build a VerMath_Add, _Sub, _Mult or _Div child. The horizontal paths hand the raw formula to
 * CroMath_HybridOper. The chosen kind is kept in viewType, and the four public methods after
 * parseFormula use it to reach that child, so they only act once setFormula has built one.
 */
package com.dortevio.arithmetic;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.regex.PatternSyntaxException;

public class CalculatorView extends FrameLayout {
	/**
	 * Records which child parseFormula built last, and the forwarding methods switch on it. The
	 * default Add means that before any formula is parsed they look at add, which is still null.
	 */
	private enum ViewType {
		Add,
		Sub,
		Mult,
		Div,
		CroMath
	}
	private Context mContext;
	private String mFormula;
	private ViewType viewType = ViewType.Add;
	
	/**
	 * Each child field stays null until parseFormula builds that kind, which is why every
	 * forwarding method null-checks it.
	 */
	private CroMath_HybridOper croMath_HybridOper;
	private VerMath_Add add;
	private VerMath_Sub sub;
	private VerMath_Mult mult;
	private VerMath_Div div;
	private static final String STRING_ADD = String.valueOf('+');
	private static final String STRING_SUB = String.valueOf('-');
	private static final String STRING_MUL = String.valueOf('*');
	private static final String STRING_DIV = String.valueOf('/');
	
	/**
	 * These markers are searched for with indexOf anywhere in the formula, and the equation tags
	 * select the same modes as the cromath tags.
	 */
	private static final String TAG_EQUTION_SHOW = "<equation-show>";
	private static final String TAG_EQUTION_EXER = "<equation-exer>";
	private static final String TAG_CROMATH_SHOW = "<cromath-show>";
	private static final String TAG_CROMATH_EXER = "<cromath-exer>";
	private static final String TAG_VERMATH_SHOW_START = "<vermath-show>";
	private static final String TAG_VERMATH_EXER_START = "<vermath-exer>";
	private static final String TAG_VERMATH_BLANK_START = "<blank>";
	
	public CalculatorView(Context context) {
		super(context);
		mContext = context;
		// Both constructors set 10 pixels of padding on the left and right only.
		setPadding(10,0,10,0);
	}
	public CalculatorView(Context context,AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setPadding(10,0,10,0);
	}

	/**
	 * Keeps the raw formula and builds child views from it; a null formula builds nothing. Each
	 * call adds new children without removing earlier ones.
	 */
	public void setFormula(String formula) {
		mFormula = formula;
		parseFormula(formula);
	}

	private void parseFormula(String formula) {
		if(formula == null) {
			return;
		}
		
		// The tags are tested in the order of the if chain below, so a formula carrying a
		// vermath-exer tag takes the vertical exercise path even if it also carries another tag.
		boolean isVerExer = (formula.indexOf(TAG_VERMATH_EXER_START) != -1) ? true : false;
		boolean isVerShow = (formula.indexOf(TAG_VERMATH_SHOW_START) != -1) ? true : false;
		boolean isCroExer = (formula.indexOf(TAG_CROMATH_EXER) != -1 || formula.indexOf(TAG_EQUTION_EXER) != -1) ? true : false;
		boolean isCroShow = (formula.indexOf(TAG_CROMATH_SHOW) != -1 || formula.indexOf(TAG_EQUTION_SHOW) != -1) ? true : false;
		
		if(isVerExer){
			formula = removeTag(formula);
			// The operator is chosen by priority, not by position: '+' wins over '-', which wins
			// over '*', then '/'.
			int type = getOperatorType(formula);
			boolean hasBlankTag = false;
			// Blanks become square brackets before splitting, so an operand that held a blank
			// keeps a '[' marker, e.g. '12+<blank>3</blank>=15' gives [12, [3], 15].
			ArrayList<String> nums = getNumbers(replaceBlankTag(formula));
			if(formula.indexOf(TAG_VERMATH_BLANK_START) != -1) {
				/*
				 * 算式中的<blank></blank>替换为[]
				 */
				int count = 0;
				// count is how many times the operator occurs: one means two operands plus the
				// result, and two means three operands. Only '+' and '-' are counted; any other
				// operator leaves count at 0 and skips the check.
				if(type == 0) { // add
					count = formula.length() - formula.replace(STRING_ADD, "").length();
				}else if(type == 1) { // sub
					count = formula.length() - formula.replace(STRING_SUB, "").length();
				}
				if(count == 1) {
					if(nums.size() > 2) {
						if(nums.get(0).indexOf('[') != -1 || nums.get(1).indexOf('[') != -1) {
							formula = replaceBlankTag(formula);
							hasBlankTag = true;
						}else if(nums.get(2).lastIndexOf(TAG_VERMATH_EXER_START) == 0 &&
								Utils.removeTag(nums.get(2), TAG_VERMATH_EXER_START, "</vermath-exer>") != null && !Utils.removeTag(nums.get(2), TAG_VERMATH_EXER_START, "</vermath-exer>").isEmpty()) {
							formula = replaceBlankTag(formula);
							hasBlankTag = true;
						}
					}
				}else if(count == 2) {
					if(nums.size() > 3) {
						if(nums.get(3).lastIndexOf(TAG_VERMATH_EXER_START) == 0 && nums.get(0).indexOf('[') != -1 || 
								nums.get(1).indexOf('[') != -1 || 
								nums.get(2).indexOf('[') != -1) {
							formula = replaceBlankTag(formula);
							hasBlankTag = true;
						}else if(Utils.removeTag(nums.get(3), TAG_VERMATH_EXER_START, "</vermath-exer>") != null && !Utils.removeTag(nums.get(3), TAG_VERMATH_EXER_START, "</vermath-exer>").isEmpty()) {
							formula = replaceBlankTag(formula);
							hasBlankTag = true;
						}
					}
				}
				// Rebuilds the numbers from the formula as it now stands; if no bracket
				// replacement happened, getNumbers strips the blank tags and the operands come out
				// plain.
				nums = getNumbers(formula);
			}
			
			if(type == 0) { // +
				viewType = ViewType.Add;
				add = new VerMath_Add(mContext);
				if(hasBlankTag) {
					add.setState(VerMath_Add.STATE.STATE_BLANK);
				}else {
					add.setState(VerMath_Add.STATE.STATE_EXER);
				}
				// Two '+' signs mean three addends, e.g. '12+34+5=51' gives [12, 34, 5, 51];
				// otherwise the third addend is null. The last list item is always the result.
				if(formula.length() - formula.replace(STRING_ADD, "").length() == 2) {
					add.setData(nums.get(0), nums.get(1), nums.get(2), nums.get(nums.size()-1));
				}else {
					add.setData(nums.get(0), nums.get(1), null, nums.get(nums.size()-1));
				}
				addView(add);
			}else if(type == 1) { // -
				viewType = ViewType.Sub;
				sub = new VerMath_Sub(mContext);
				if(hasBlankTag) {
					sub.setState(VerMath_Sub.STATE.STATE_BLANK);
				}else {
					sub.setState(VerMath_Sub.STATE.STATE_EXER);
				}
				sub.setData(nums.get(0), nums.get(1), nums.get(nums.size()-1));
				addView(sub);
			}else if(type == 2) { // *
				viewType = ViewType.Mult;
				mult = new VerMath_Mult(mContext);
				mult.setState(VerMath_Mult.STATE.STATE_EXER);
				// Only the two factors are passed; the result after '=' is not used here.
				mult.setData(nums.get(0), nums.get(1));
				addView(mult);
			}else if(type == 3) { // /
				String dividend = nums.get(0);
				String divisor = nums.get(1);
				String quotient = nums.get(nums.size()-1);
				// Leaves without adding any view if either operand is not numeric, and viewType
				// keeps its earlier value.
				if(!Utils.isNumeric(dividend) || !Utils.isNumeric(divisor)) {
					return;
				}
				
				// A divisor with decimal places is turned into a whole number by multiplying both
				// operands by 10 to the power of its decimal count, which keeps the quotient the
				// same; e.g. with a count of 1, 1.2 ÷ 0.4 becomes 12 ÷ 4.
				int decimal = Utils.decimalDigitCount(divisor);
				if(decimal > 0) {
					BigDecimal bdividend = new BigDecimal(dividend);
					BigDecimal bdivisor = new BigDecimal(divisor);
					BigDecimal power = new BigDecimal((int)Math.pow(10, decimal));
					bdividend = bdividend.multiply(power);
					bdivisor = bdivisor.multiply(power);
					// BigDecimal keeps the scale of a product, so 1.2 times 10 prints as 12.0;
					// such strings go through Utils.subString0, while plain integers are used as
					// printed.
					if(bdividend.toString().indexOf('.') != -1) {
						dividend = Utils.subString0(bdividend.toString());
					}else {
						dividend = bdividend.toString();
					}
					if(bdivisor.toString().indexOf('.') != -1) {
						divisor = Utils.subString0(bdivisor.toString());
					}else {
						divisor = bdivisor.toString();
					}
					
					// The text line shows the rewrite from the original operands to the scaled
					// ones, above the long-division view.
					String equation = nums.get(0) + "÷" + nums.get(1) + "=" + dividend + "÷" + divisor;
					TextView textView = new TextView(mContext);
					textView.setTextSize(22);
					textView.setSingleLine();
					textView.setTextColor(Color.BLACK);
					textView.setText(equation);
					addView(textView);
				}
				
				viewType = ViewType.Div;
				div = new VerMath_Div(mContext);
				div.setState(VerMath_Div.STATE.STATE_EXER);
				div.setData(dividend, divisor, quotient);
				// Wrap-content size with a 30 pixel top margin, so the division view sits below
				// the text line in this FrameLayout; the margin applies even when no text line was
				// added.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
				params.topMargin = 30;
				addView(div, params);
			}
			
			// When a blank was found, another add or sub view in blank state is built from the
			// same numbers and added, and the field and viewType then point at this newer view.
			if(hasBlankTag){
				if(type == 0) { // +
					viewType = ViewType.Add;
					add = new VerMath_Add(mContext);
					add.setState(VerMath_Add.STATE.STATE_BLANK);
					if(formula.length() - formula.replace(STRING_ADD, "").length() == 2) {
						add.setData(nums.get(0), nums.get(1), nums.get(2), nums.get(nums.size()-1));
					}else {
						add.setData(nums.get(0), nums.get(1), null, nums.get(nums.size()-1));
					}
					addView(add);
				}else if(type == 1) { // -
					viewType = ViewType.Sub;
					sub = new VerMath_Sub(mContext);
					sub.setState(VerMath_Sub.STATE.STATE_BLANK);
					sub.setData(nums.get(0), nums.get(1), nums.get(nums.size()-1));
					addView(sub);
				}
			}
		}
		else if(isVerShow){
			// Same parsing as the exercise path but without any blank handling, and every child is
			// put in show state.
			formula = removeTag(formula);
			int type = getOperatorType(formula);
			ArrayList<String> nums = getNumbers(formula);
			if(type == 0) { // +
				viewType = ViewType.Add;
				add = new VerMath_Add(mContext);
				add.setState(VerMath_Add.STATE.STATE_SHOW);
				if(formula.length() - formula.replace(STRING_ADD, "").length() == 2) {
					add.setData(nums.get(0), nums.get(1), nums.get(2), nums.get(nums.size()-1));
				}else {
					add.setData(nums.get(0), nums.get(1), null, nums.get(nums.size()-1));
				}
				addView(add);
			}else if(type == 1) { // -
				viewType = ViewType.Sub;
				sub = new VerMath_Sub(mContext);
				sub.setState(VerMath_Sub.STATE.STATE_SHOW);
				sub.setData(nums.get(0), nums.get(1), nums.get(nums.size()-1));
				addView(sub);
			}else if(type == 2) { // *
				viewType = ViewType.Mult;
				mult = new VerMath_Mult(mContext);
				mult.setState(VerMath_Mult.STATE.STATE_SHOW);
				mult.setData(nums.get(0), nums.get(1));
				addView(mult);
			}else if(type == 3) { // /
				String dividend = nums.get(0);
				String divisor = nums.get(1);
				String quotient = nums.get(nums.size()-1);
				if(!Utils.isNumeric(dividend) || !Utils.isNumeric(divisor)) {
					return;
				}
				
				int decimal = Utils.decimalDigitCount(divisor);
				if(decimal > 0) {
					BigDecimal bdividend = new BigDecimal(dividend);
					BigDecimal bdivisor = new BigDecimal(divisor);
					BigDecimal power = new BigDecimal((int)Math.pow(10, decimal));
					bdividend = bdividend.multiply(power);
					bdivisor = bdivisor.multiply(power);
					if(bdividend.toString().indexOf('.') != -1) {
						dividend = Utils.subString0(bdividend.toString());
					}else {
						dividend = bdividend.toString();
					}
					if(bdivisor.toString().indexOf('.') != -1) {
						divisor = Utils.subString0(bdivisor.toString());
					}else {
						divisor = bdivisor.toString();
					}
					
					String equation = nums.get(0) + "÷" + nums.get(1) + "=" + dividend + "÷" + divisor;
					TextView textView = new TextView(mContext);
					textView.setTextSize(22);
					textView.setSingleLine();
					textView.setTextColor(Color.BLACK);
					textView.setText(equation);
					addView(textView);
				}
				
				viewType = ViewType.Div;
				div = new VerMath_Div(mContext);
				div.setState(VerMath_Div.STATE.STATE_SHOW);
				div.setData(dividend, divisor, quotient);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
				params.topMargin = 30;
				addView(div, params);
			}
		}
		else if(isCroExer){
			// The horizontal formula is passed with its tags intact, using mode 2 here for
			// exercises and 1 below for show. The child is wrapped in a LinearLayout before it is
			// added.
			LinearLayout croLinear = new LinearLayout(mContext);
			viewType = ViewType.CroMath;
			croMath_HybridOper = new CroMath_HybridOper(mContext);
			croMath_HybridOper.setData(formula, 2);
			croLinear.addView(croMath_HybridOper);
			addView(croLinear);
		}
		else if(isCroShow){
			LinearLayout croLinear = new LinearLayout(mContext);
			viewType = ViewType.CroMath;
			croMath_HybridOper = new CroMath_HybridOper(mContext);
			croMath_HybridOper.setData(formula, 1);
			croLinear.addView(croMath_HybridOper);
			addView(croLinear);
		}
	}

	/**
	 * Passes saved fill records to the child named by viewType, and does nothing if that child has
	 * not been built.
	 */
	public void setRestoreNums(String nums) {
		if(viewType == ViewType.Add) {
			if(add != null) {
				add.restoreFillRecords(nums);
			}
		}else if(viewType == ViewType.Sub) {
			if(sub != null) {
				sub.restoreFillRecords(nums);
			}
		}else if(viewType == ViewType.Mult) {
			if(mult != null) {
				mult.restoreFillRecords(nums);
			}
		}else if(viewType == ViewType.Div) {
			if(div != null) {
				div.restoreFillRecords(nums);
			}
		}else if(viewType == ViewType.CroMath) {
			if(croMath_HybridOper != null) {
				croMath_HybridOper.restoreFillRecords(nums);
			}
		}
	}
	public void setEditable(boolean editable) {
		if(viewType == ViewType.Add) {
			if(add != null) {
				add.setEditable(editable);
			}
		}else if(viewType == ViewType.Sub) {
			if(sub != null) {
				sub.setEditable(editable);
			}
		}else if(viewType == ViewType.Mult) {
			if(mult != null) {
				mult.setEditable(editable);
			}
		}else if(viewType == ViewType.Div) {
			if(div != null) {
				div.setEditable(editable);
			}
		}else if(viewType == ViewType.CroMath) {
			if(croMath_HybridOper != null) {
				croMath_HybridOper.setEditable(editable);
			}
		}
	}
	
	/**
	 * Returns an empty string when no matching child exists.
	 */
	public String getFillRecords() {
		if(viewType == ViewType.Add) {
			if(add != null) {
				return add.getFillRecords();
			}
		}else if(viewType == ViewType.Sub) {
			if(sub != null) {
				return sub.getFillRecords();
			}
		}else if(viewType == ViewType.Mult) {
			if(mult != null) {
				return mult.getFillRecords();
			}
		}else if(viewType == ViewType.Div) {
			if(div != null) {
				return div.getFillRecords();
			}
		}else if(viewType == ViewType.CroMath) {
			if(croMath_HybridOper != null) {
				return croMath_HybridOper.getFillRecords();
			}
		}
		return "";
	}
	
	/**
	 * Reports false when no matching child exists, so a view with no parsed formula counts as not
	 * correct.
	 */
	public boolean getResult() {
		if(viewType == ViewType.Add) {
			if(add != null) {
				return add.isCorrect();
			}
		}else if(viewType == ViewType.Sub) {
			if(sub != null) {
				return sub.isCorrect();
			}
		}else if(viewType == ViewType.Mult) {
			if(mult != null) {
				return mult.isCorrect();
			}
		}else if(viewType == ViewType.Div) {
			if(div != null) {
				return div.isCorrect();
			}
		}else if(viewType == ViewType.CroMath) {
			if(croMath_HybridOper != null) {
				return croMath_HybridOper.isCorrect();
			}
		}
		return false;
	}
	
	/*
	 * 返回计算公式类型：0 +，1 -，2 *，3 /
	 * 若不属于这四种运算类型，返回-1
	 */
	private int getOperatorType(String content) {
		// The first test that matches wins, so content holding both '+' and '-' is treated as
		// addition.
		int type = -1;
		if(content.indexOf(STRING_ADD) != -1){ // ADD
			type = 0;
		}else if(content.indexOf(STRING_SUB) != -1){ // SUB
			type = 1;
		}else if(content.indexOf(STRING_MUL) != -1){ // MUL
			type = 2;
		}else if(content.indexOf(STRING_DIV) != -1){ // DIV
			type = 3;
		}
		return type;
	}
	private String replaceBlankTag(String content) {
		if(content == null) {
			return null;
		}
		
		// Turns blank tags into '[' and ']' so the blank position survives getNumbers, which
		// strips only the tag form.
		return content.replace("<blank>","[").replace("</blank>","]");
	}
	private String removeTag(String content) {
		String target = null;
		if(content == null) {
			return target;
		}
		
		try {
			// Removes only the four vermath tags and leaves blank tags for the caller; null input
			// returns null.
			target = content.replaceAll("(?:<vermath-show>|</vermath-show>|<vermath-exer>|</vermath-exer>)", "");
		} catch (PatternSyntaxException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return target;
	}
	private ArrayList<String> getNumbers(String content) throws NullPointerException {
		// The content must hold an '=' and one of the four operators. Without '=', lastIndexOf
		// gives -1 and subSequence throws; with no operator, strings stays null and the loop
		// throws NullPointerException.
		content = content.replace(TAG_VERMATH_BLANK_START, "").replace("</blank>", "").trim();
		ArrayList<String> nums = new ArrayList<String>();
		// Only the last '=' divides the formula from the result, so the list always ends with the
		// text after it, e.g. '7*8=56' gives [7, 8, 56].
		String equation = content.subSequence(0, content.lastIndexOf("=")).toString(); // 取最后一个"="之前的算式
		String result = content.substring(content.lastIndexOf("=")+1, content.length());
		String[] strings = null;
		// Picks the split operator in the same priority order as getOperatorType, escaped because
		// split takes a regular expression.
		if(content.indexOf(STRING_ADD) != -1) { // +
			strings = equation.split("\\"+STRING_ADD);
		}else if(content.indexOf(STRING_SUB) != -1) { // -
			strings = equation.split("\\"+STRING_SUB);
		}else if(content.indexOf(STRING_MUL) != -1) { // *
			strings = equation.split("\\"+STRING_MUL);
		}else if(content.indexOf(STRING_DIV) != -1) { // /
			strings = equation.split("\\"+STRING_DIV);
		}
		for(int i=0;i<strings.length;i++){
			if(strings[i] != null) {
				nums.add(strings[i].trim());
			}
		}
		nums.add(result);
		return nums;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// After the normal measure, each child is measured again with this view's own width and
		// height specs.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int count = getChildCount();
        for (int i=0; i<count; i++) {
        	getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
	}
	
}
