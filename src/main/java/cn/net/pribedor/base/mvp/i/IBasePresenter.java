package cn.net.pribedor.base.mvp.i;

/**
 * Marker of the presenters that LoanActivity and LoanFragment hold.
 */
public interface IBasePresenter {
}
