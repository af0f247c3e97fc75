package com.bradavo.peopleui.peopleactivities

class ShowImageSheetCoroutine(private val activity: PeopleActivity){
suspend operator fun invoke() {
        // The picker flag is set before show suspends. isBusy flips on every call.
        activity.showPhotoPicker.value = true
        activity.sheetStateForImage.show()

            // Toggle the busy flag once the sheet is shown
            if(activity.isBusy.value)
                activity.isBusy.value=false
            else
                activity.isBusy.value=true


}
}
