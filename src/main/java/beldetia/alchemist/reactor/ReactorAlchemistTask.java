/*
 * Runs a configured reaction over the chosen reactants and writes the results to the output file.
 * initializeTask turns the wizard state into a Reactor, hands it with the reactant iterators to a
 * ConcurrentReactorProcessor and opens the exporter. calculate then pulls result sets until the
 * processor returns null, the run is canceled or errors stop it, and finished builds the summary
 * text. In manual mode a set with several results is offered for selection: calculate fires a
 * property change and waits on the task's monitor for setManualResult or stop. Results are also
 * offered one at a time to a small queue read by getSampleMolecule.
 */
package beldetia.alchemist.reactor;

import beldetia.alchemist.AlchemistTask;
import beldetia.alchemist.utils.AbstractAlchemistMoleculeEditor;
import beldetia.alchemist.utils.AlchemistErrorDialog;
import beldetia.alchemist.utils.AlchemistState;
import beldetia.formats.MolExporter;
import beldetia.reaction.ConcurrentReactorProcessor;
import beldetia.reaction.Reactor;
import beldetia.struc.Molecule;
import beldetia.util.iterator.MoleculeIterator;

import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

import java.beans.PropertyChangeSupport;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@Deprecated
public class ReactorAlchemistTask extends AlchemistTask {
	/**
	 * Name of the property-change event fired with old value false and new value true when
	 * calculate starts waiting for a manual selection.
	 */
	public static final String PROPERTY_KEY_WAITING_FOR_MANUAL_SELECTION = "ReactorAlchemistTask_WaitingForManualSelection";

	/**
	 * With ignoreErrors set, errors are collected up to this count; the next one is recorded as
	 * "Too many problems occurred." and cancels the run.
	 */
	private static final int MAXIMUM_ERROR_COUNT = 1000;

	/**
	 * Passes molecules through and stamps each non-null one with the prefix plus a running number
	 * starting at 1, e.g. prefix "a.sdf1#" gives "a.sdf1#1", then "a.sdf1#2"; initializeTask wraps
	 * reactants whose gens flag is set with it.
	 */
	private static final class CountPropertyInjectorMoleculeIterator implements MoleculeIterator {
		private final MoleculeIterator iterator;
		private final String propertyName;
		private final String prefix;
		private long counter;
		
		CountPropertyInjectorMoleculeIterator(MoleculeIterator iterator, String prefix, String propertyName) {
			this.iterator = iterator;
			this.counter = 1L;
			this.propertyName = propertyName;
			this.prefix = prefix;
		}

		@Override
		public Molecule next() {
			Molecule mol = iterator.next();
			// Null molecules pass through unchanged and do not advance the counter.
			if (mol != null) {
				mol.setProperty(propertyName, prefix + counter++);
			}
			return mol;
		}
		
		@Override
		@Deprecated(forRemoval = true)
		@SubjectToRemoval(date = RemovalDate.JUL_01_2025)
		public Throwable getThrowable() {
			return iterator.getThrowable();
		}

		@Override
		public boolean hasNext() {
			return iterator.hasNext();
		}

		@Override
		public double estimateProgress() {
			return iterator.estimateProgress();
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}
		
	}


	private long exportedMolecules = 0;
	private long reactionCount = 0;
	private boolean ignoreErrors = false;
	private MolExporter exporter = null;
	private boolean productsNeeded;
	private boolean isManualMode;
	private final AlchemistState state;
	private ConcurrentReactorProcessor processor = new ConcurrentReactorProcessor();
	/**
	 * calculate adds only when the queue is empty, so it holds at most one molecule: the first
	 * result produced after the previous sample was polled.
	 */
	private BlockingQueue<Molecule> sampleQueue = new ArrayBlockingQueue<Molecule>(5);
	private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
	/**
	 * currentSet and currentReactants keep the latest output of reactNext so package code can read
	 * them while calculate waits for a manual selection.
	 */
	private List<Molecule[]> currentSet = null;
	private Molecule[] currentReactants = null;
	private List<Molecule[]> manualResult = null;
	
	public long getExportedMolecules() {
		return this.exportedMolecules;
	}
	
	ReactorAlchemistTask(AlchemistState state){
		this.state = state;
	}
	
	@Override
	protected void finished() {
		
		// exportedMolecules is labelled as products for Product output and as reactions for every
		// other output type.
		this.statMessage = (this.canceled ? ( "Process has been canceled.\n\n") : ("Process completed.\n\n"))+
				   "Reactions done:     "+this.reactionCount+"\n"+
				   (this.productsNeeded ? ("Products exported:  ") : ("Reactions exported: "))+this.exportedMolecules+"\n"+
				   "Time elapsed:       "+this.calcTime()+"\n";
	}

	@Override
	protected void calculate() {
	
		List<Exception> errors = new ArrayList<Exception>();
		while(!canceled && !done) {
			try {
				currentSet = this.processor.reactNext();
				currentReactants = this.processor.getReactants();
				double progress = this.processor.getProgress();
				// A progress of -1 is shown as 1; otherwise the fraction is scaled to percent,
				// e.g. 0.374 becomes 37.
				this.current = progress==-1 ? 1 : (int)(progress*100);
				if (currentSet != null){
					// A set with a single result takes the automatic branch even in manual mode.
					if(this.isManualMode && currentSet.size() > 1) {
						this.manualResult = null;
						this.getPropertyChangeSupport().firePropertyChange(PROPERTY_KEY_WAITING_FOR_MANUAL_SELECTION, false, true);
						
						//wait until the manual selection has been set
						synchronized (this) {
							// Blocks on this task's monitor until the selection for this set is
							// handed back (manualResult is cleared before the event above) or
							// stop() cancels the run; then nothing more is written.
							while (!this.canceled && this.manualResult == null) this.wait();
						}
						if (this.canceled) break;
						
						// A manual choice counts as one reaction however many result arrays were
						// picked, while every molecule of each picked array is written and
						// counted.
						this.reactionCount++;
						for(Molecule[] molecules : this.manualResult) {
							for(int i = 0; i < molecules.length; i++) {
								this.exporter.write(molecules[i]);
								this.exportedMolecules++;
							}
						}
					} else {
						for(Molecule[] currentResult : currentSet) {
							// A sample is added only when the queue is empty; a multi-molecule
							// result is first fused into one molecule, e.g. two products become
							// one molecule holding both. A full queue throws
							// IllegalStateException, which is ignored.
							if (this.sampleQueue.isEmpty()){
								if (currentResult.length == 1){
									try {
										this.sampleQueue.add(currentResult[0].clone());
									}catch (IllegalStateException ignored){};
								} else {
									Molecule m = new Molecule();
									for(int i = 0; i < currentResult.length; i++) {
										m.fuse(currentResult[i]);
									}
									try {
										this.sampleQueue.add(m.clone());
									} catch (IllegalStateException ignored) {}
								}
							}
							// In the automatic branch each result array counts as one reaction and
							// each of its molecules as one export.
							this.reactionCount++;
							for(int i = 0; i < currentResult.length; i++) {
								this.exporter.write(currentResult[i]);
								this.exportedMolecules++;
							}
						}
					}
				}
				else {
					// A null set ends the loop as completed rather than canceled.
					this.done = true;
				}
			} catch(Exception e) {
				// Without ignoreErrors the first exception cancels the run and is shown. With it,
				// each error is wrapped with the number of the reaction it hit, reactionCount plus
				// one, and the loop goes on.
				if (!this.ignoreErrors) {
					this.canceled = true;
					AlchemistErrorDialog.showError("Reactor failed", e);
				} else {
					if (errors.size() < MAXIMUM_ERROR_COUNT){
						errors.add(new Exception("Error at reaction No. "+(this.reactionCount+1)+" ", e));
					}else{
						errors.add(new Exception("Too many problems occurred.", e));
						this.canceled=true;
					}
				}
			}
		}
		// The exporter is closed after the loop however it ended; any failure while closing is
		// ignored.
		try { this.exporter.close(); } catch(Exception e) {}
		
		// Collected errors are shown together once the output is closed, each as its running
		// number, the wrapper message and the message of the original exception.
		if (this.ignoreErrors && !errors.isEmpty()) {
			
			StringBuilder buffer = new StringBuilder();
			for(int i = 0; i < errors.size(); i++) {
				Exception e = errors.get(i);
				buffer.append("#"+(i+1)+" "+e.getMessage());
				buffer.append(e.getCause().getMessage());
				buffer.append("\n\n");
			}			
			AlchemistErrorDialog.showError("There were problems during the process", new Exception(buffer.toString()));
		}
	}

	@Override
	public void stop() {
		
		// Only marks the run as canceled and wakes a worker waiting for the manual selection;
		// calculate closes the exporter when its loop ends.
		synchronized (this) {
			// super.stop and notify run while holding the monitor that calculate waits on; calling
			// notify without holding it would throw IllegalMonitorStateException.
			super.stop();
			this.notify();
		}
	}

	@Override
	protected long initializeTask() {
		// Counters and flags are reset so the task can run again from zero; the method returns 0
		// when setup failed and 100 otherwise.
		this.done = false;
		this.canceled = false;
		this.exportedMolecules = 0;
		this.reactionCount = 0;
		
		try {
			Reactor reactor = new Reactor();

            final boolean reversed = (boolean) state.getProperty("ReactorInputPanel_Reversed");
            final Molecule reaction = (Molecule) state.getProperty("ReactorInputPanel_SelectedReaction");

            Boolean[] gens = (Boolean[]) state.getProperty("ReactorOptionsPanel_GenerateBooleanSynthesisCodeFromFilename");

            // Synthesis codes are set up only for forward reactions with the option on. The
            // reaction ID is either written into the output field, built from the reaction file
            // name and index joined by "#", or read from a field of the scheme.
            if (!reversed && (boolean) state.getProperty("ReactorOptionsPanel_GenerateSynthesisCode")) {
                if ((boolean) state.getProperty("ReactorOptionsPanel_GenerateSchemaSynthesisCodeFromFilename")) {
                    reaction.setProperty(
                            (String) state.getProperty("ReactorOptionsPanel_OutputSynthesisCodeField"),
                            state.getProperty("ReactorInputPanel_ReactionFileName") + "#" + (state.getProperty("ReactorInputPanel_Index")));
                    reactor.setReactionIDPropertyName((String) state.getProperty("ReactorOptionsPanel_OutputSynthesisCodeField"));
                } else {
                    reactor.setReactionIDPropertyName((String) state.getProperty("ReactorOptionsPanel_SchemaSynthesisCodeField"));
                }
                // For each reactant whose gens flag is set, its input field is replaced by the
                // property name the counting iterator writes below, so the generated codes are the
                // ones used; gens is indexed like the reactants.
                String[] inputs = (String[]) state.getProperty("ReactorOptionsPanel_InputSynthesisCodeFields");
                for (int i = 0; i < inputs.length; i++) {
                    if (gens[i]) {
                        inputs[i] = "ReactorOptionsPanel_OutputSynthesisCodeField";
                    }
                }
                reactor.setComponentIDPropertyNames(inputs, new String[]{(String) state.getProperty("ReactorOptionsPanel_OutputSynthesisCodeField")});
            }

            reactor.setReaction(reaction);
			reactor.setReverse(reversed);

			//Reactor Options
			reactor.setOutputReactionMappingStyle( (Integer) state.getProperty("ReactorOptionsPanel_MappingStyle") );
			reactor.setReactionCenterMarkEnabled( (boolean) state.getProperty("ReactorOptionsPanel_MarkReactionCenter") );
			reactor.setShowUnsuccessfulReactions( (boolean) state.getProperty("ReactorOptionsPanel_GenerateUnsuccesfulReactions") );
			reactor.setSingle((boolean) state.getProperty("ReactorOptionsPanel_Unambigous"));
			reactor.setIgnoreRules( (Integer) state.getProperty("ReactorOptionsPanel_Ignore") );

			//Output type
			if (state.getProperty("ReactorOptionsPanel_OutputType").equals("Reaction")){
				reactor.setResultType(1);
				productsNeeded = false;
			}
			else if (state.getProperty("ReactorOptionsPanel_OutputType").equals("Product")){
				reactor.setResultType(0);
				productsNeeded = true;
			}
			else if (state.getProperty("ReactorOptionsPanel_OutputType").equals("Fused reaction")){
				reactor.setResultType(4);
				productsNeeded = false;
			}
			
			//Reactant ratio
			int[] ratio = (int[]) state.getProperty("ReactorOptionsPanel_ReactantRatio");
			boolean allOneRatio = true; 
			if (ratio != null){				
				for(int i = 0; i < ratio.length && allOneRatio; i++) {
					if(ratio[i] != 1) 
						allOneRatio = false;
				}
				if (!allOneRatio)
					reactor.setRatio(ratio);
			}
			if (allOneRatio){
				String[][] source = (String[][]) state.getProperty("SourcePropertyNames");
				String[][] target = (String[][]) state.getProperty("TargetPropertyNames");
				if (source != null && target != null){
					reactor.setCopyReactantProperties(source, target);
				}
			}
			if (state.getProperty("PatternBasedPropertyMap") instanceof Map){
				reactor.setCopyReactantProperties((Map)state.getProperty("PatternBasedPropertyMap"));
			}
			
			//Select output products
			int[] originalIndexes = (int[]) state.getProperty("ReactorOptionsPanel_IncludedProducts");
			int[] newIndexes = new int[originalIndexes.length];
			for(int i = 0; i < originalIndexes.length; i++)
				newIndexes[i] = originalIndexes[i]+1;
			reactor.setProductIndexes(newIndexes);
			
			//Load the reactants
			List<MoleculeIterator> iteratorList = new ArrayList<MoleculeIterator>(); 
			MoleculeIterator[] iterators = (MoleculeIterator[]) state.getProperty("ReactorReactantSelector_ReactantIteratorArray");			
			String[] sources = (String[]) state.getProperty("ReactorReactantSelector_ReactantInputSources");
			// Each run reads a clone of an editor-backed iterator instead of the one kept in
			// state; other iterators are used directly.
			for(int i = 0; i < iterators.length; i++) {
				MoleculeIterator iterator = ( iterators[i] instanceof AbstractAlchemistMoleculeEditor.MoleculeIteratorImpl)
					? ((AbstractAlchemistMoleculeEditor.MoleculeIteratorImpl) iterators[i]).clone() : iterators[i];
				if (!reversed && (boolean) state.getProperty("ReactorOptionsPanel_GenerateSynthesisCode")) {
					// Reactants needing generated codes get a fresh clone wrapped in the counting
					// iterator. The prefix is the source, the one-based reactant number and "#",
					// e.g. source "a.sdf" with i = 0 gives "a.sdf1#".
					if (gens[i]) {
						StringBuilder builder = new StringBuilder();
						builder.append(sources[i]).append(i + 1).append("#");
						iterator = new CountPropertyInjectorMoleculeIterator(
								(iterators[i] instanceof AbstractAlchemistMoleculeEditor.MoleculeIteratorImpl) ? ((AbstractAlchemistMoleculeEditor.MoleculeIteratorImpl) iterators[i]).clone() : iterators[i],
								builder.toString(), "ReactorOptionsPanel_OutputSynthesisCodeField");
					}
				}
				iteratorList.add(iterator);
			}
			
			//set processor for reaction
			String mode = (String) state.getProperty("ReactorOptionsPanel_MultipleProcMode");
			this.processor.setReactor(reactor);
			this.processor.setReactantIterators(iteratorList.toArray(new MoleculeIterator[iterators.length]), 
						mode.equalsIgnoreCase("Combinatorial") ? 1 : 0);
			
			//initialize exporter
			String outputFormat = state.getProperty("ReactorOptionsPanel_OutputFormat").equals("smiles") ? "smiles:q" : (String) state.getProperty("ReactorOptionsPanel_OutputFormat");
			String outputFilePath = (String) state.getProperty("ReactorOptionsPanel_OutputPath");
			this.exporter = new MolExporter(new FileOutputStream(outputFilePath), outputFormat);
			this.exporter.setClean(2, null, MolExporter.FILTER_DIM0);
			
			this.ignoreErrors = (boolean) state.getProperty("ReactorOptionsPanel_IgnoreErrors");
			this.isManualMode = (boolean) state.getProperty("ReactorOptionsPanel_ManualSelection");
		} catch (Exception e) {
			// Any setup failure cancels the task and is shown to the user.
			this.canceled = true;
			AlchemistErrorDialog.showError("Reactor failed", e);
		}
		
		return this.canceled ? 0 : 100;
	}

	public boolean isProductsNeeded() {
		return this.productsNeeded;
	}

	/**
	 * Waits up to 500 ms for a sample and removes the molecule it returns; gives null on timeout
	 * or interruption.
	 */
	public Molecule getSampleMolecule() {
		try {
			return this.sampleQueue.poll(500, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			return null;
		}
		
	}

	public long getReactionCount() {
		return this.reactionCount;
	}

	public PropertyChangeSupport getPropertyChangeSupport() {
		return this.propertyChangeSupport;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// The copy gets its own processor, sample queue and listener support and no exporter, so
		// it shares none of these with the original; state stays the same object.
		ReactorAlchemistTask t = (ReactorAlchemistTask)super.clone();
		t.processor = new ConcurrentReactorProcessor();
		t.sampleQueue = new ArrayBlockingQueue<Molecule>(5);
		t.exporter = null;
		t.propertyChangeSupport = new PropertyChangeSupport(t);
		return t;
	}

	List<Molecule[]> getCurrentSet() {
		return this.currentSet;
	}

	Molecule[] getCurrentReactants() {
		return this.currentReactants;
	}

	/**
	 * calculate checks manualResult for a non-null value each time its wait ends, then exports the
	 * arrays it holds.
	 */
	void setManualResult(List<Molecule[]> manualResult) {
		this.manualResult = manualResult;
	}

}
